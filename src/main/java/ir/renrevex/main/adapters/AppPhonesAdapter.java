/*
 * Fills a list with one card per AppPhones entry, showing its title, phone code, phone, working
 * hours and optional description, each passed through MyConvertors.enToFa before display. Tapping
 * a card opens the phone dialer with that entry's code and number already filled in. The adapter
 * keeps the same list it hands to ArrayAdapter and reads rows from it by position.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ir.renrevex.main.R;
import ir.renrevex.main.models.AppPhones;
import ir.renrevex.main.utils.MyConvertors;

import java.util.List;
import java.util.Objects;

//=== جاوا کد Adapter مربوط به LISt Item ===
// یک کلاس برای خواندن محتویات همان لیت آیتم با آداپتور
public class AppPhonesAdapter extends ArrayAdapter<AppPhones> {

    /**
     * Same list passed to the ArrayAdapter superclass; getView indexes it directly, so position
     * must be within its size.
     */
    private final List<AppPhones> phoneList;
    private final Context context;

    public AppPhonesAdapter(Context context, List<AppPhones> phoneList) {
        // Resource id 0 is passed because getView inflates its own layout and never uses the
        // superclass view.
        super(context, 0, phoneList);
        this.phoneList = phoneList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row and convertView is not read, so every row's views and
        // listener are set up from scratch.
        View rowView = inflater.inflate(R.layout.dialog_item_app_phones, parent, false);

        // برای مشاهده فیلدهای موجود در دیالوگ Widget ، مراجعه کنید به
        //  "res - layout - dialog_item_app_phones"
        CardView cardView = rowView.findViewById(R.id.cv_app_phones_item);
        TextView title = rowView.findViewById(R.id.tv_app_phones_item_title);
        TextView phone_code = rowView.findViewById(R.id.tv_app_phones_item_phone_code);
        TextView phone = rowView.findViewById(R.id.tv_app_phones_item_phone);
        TextView working_hours = rowView.findViewById(R.id.tv_app_phones_item_working_hours);
        TextView description = rowView.findViewById(R.id.tv_app_phones_item_description);

        AppPhones p = phoneList.get(position);
        title.setText(MyConvertors.enToFa(p.getTitle()));
        phone_code.setText(MyConvertors.enToFa(p.getPhone_code()));
        phone.setText(MyConvertors.enToFa(p.getPhone()));
        working_hours.setText(MyConvertors.enToFa(p.getWorking_hours()));

        // The description is collapsed with GONE, so it takes no space, when it is null or empty;
        // for example "" hides it, while " " still shows it.
        if (p.getDescription() != null && !Objects.equals(p.getDescription(), "")) {
            description.setVisibility(View.VISIBLE);
            description.setText(MyConvertors.enToFa(p.getDescription()));
        } else {
            description.setVisibility(View.GONE);
        }

        // تعریف Listener برای کل cardView برای شماره گرفتن
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The dial URI uses the raw code and number, not the enToFa text shown on screen:
                // code "021" and phone "1234" give "tel:0211234". ACTION_DIAL opens the dialer
                // without placing the call.
                intent.setData(Uri.parse("tel:" + p.getPhone_code() + p.getPhone()));
                context.startActivity(intent);
            }
        });

        return rowView;
    }


}
