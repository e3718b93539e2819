// Stand-in for the FishBun image picker library (package com.sangcomz.fishbun): instead of the
// library's album screens it asks the system (ACTION_GET_CONTENT) for images of the allowed MIME
// types and returns at most max of them as the ArrayList<Uri> extra "intent_path". Fewer than min
// ends with RESULT_CANCELED. Declared in the app's manifest under this name.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

public class PickerActivity extends Activity {
    static final String EXTRA_MAX_COUNT = "max_count";
    static final String EXTRA_MIN_COUNT = "min_count";
    static final String EXTRA_MIME_TYPES = "mime_types";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_NOTHING_SELECTED = "text_nothing_selected";
    static final String EXTRA_LIMIT_REACHED = "text_limit_reached";
    private static final int PICK_IMAGES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return; // the system picker is already open
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, getIntent().getStringArrayExtra(EXTRA_MIME_TYPES))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1);
        startActivityForResult(Intent.createChooser(pick, getIntent().getStringExtra(EXTRA_TITLE)), PICK_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) uris.add(clipData.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        int maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        if (uris.size() > maxCount) {
            toast(EXTRA_LIMIT_REACHED);
            uris = new ArrayList<>(uris.subList(0, maxCount));
        }
        if (uris.size() < getIntent().getIntExtra(EXTRA_MIN_COUNT, 1)) {
            if (resultCode == RESULT_OK) toast(EXTRA_NOTHING_SELECTED);
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(FishBun.INTENT_PATH, uris));
        }
        finish();
    }

    private void toast(String textExtra) {
        String text = getIntent().getStringExtra(textExtra);
        if (text != null) Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
