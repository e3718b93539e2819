/*
 * Shows a full-screen list of ticket subjects built from a JSON string passed in the arguments,
 * and hands the tapped subject back to the fragment that opened it. onCreate parses the string
 * once into ticketSubjectList, and onCreateView binds that list to the list view through
 * TicketSubjectAdapter. Tapping a row puts the subject's code and title into an Intent and passes
 * it to the target fragment's onActivityResult with RESULT_OK before dismissing. The back icon
 * dismisses without sending any result.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import ir.renrevex.main.R;
import ir.renrevex.main.adapters.TicketSubjectAdapter;
import ir.renrevex.main.models.TicketSubject;
import ir.renrevex.main.parsers.TicketSubjectParser;

import java.util.ArrayList;
import java.util.Objects;

public class TicketSubjectDialogFragment extends DialogFragment {
    private final String TAG = "TicketSubjectDialog";
    String selectedTicketSubject;
    String selectedTicketSubjectCode;
    String ticketSubjects;
    ArrayList<TicketSubject> ticketSubjectList;

    public TicketSubjectDialogFragment() {

    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must set arguments holding "ticketSubjects" before the dialog is shown; with
        // no arguments Bundle, getArguments() returns null and this line throws.
        ticketSubjects = getArguments().getString("ticketSubjects");
        Log.d(TAG, "ticketSubjects: " + ticketSubjects);

        TicketSubjectParser parser = new TicketSubjectParser();
        ticketSubjectList = parser.parseJson(ticketSubjects);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_ticket_subject, container, false);

        ListView ticketSubjectListView;
        ticketSubjectListView = view.findViewById(R.id.lv_ticket_subjects);

        // The adapter reads the list parsed in onCreate, which the fragment lifecycle runs before
        // onCreateView.
        TicketSubjectAdapter ticketSubjectAdapter =
                new TicketSubjectAdapter(getContext(), ticketSubjectList);

        ticketSubjectListView.setAdapter(ticketSubjectAdapter);

        ImageView ivTicketSubjectDialogBack = view.findViewById(R.id.iv_ticketSubject_DialogBack);

        ivTicketSubjectDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing here never calls the target fragment, so the caller gets no result
                // and keeps its previous selection.
                dismiss();
            }
        });

        ticketSubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

                TicketSubject ticketSubjectObject =
                        (TicketSubject) ticketSubjectListView.getItemAtPosition(position);

                Log.d(TAG, "selectedTicketSubject code: " + ticketSubjectObject.getTicket_subject_code());
                Log.d(TAG, "selectedTicketSubject title: " + ticketSubjectObject.getTicket_subject());

                selectedTicketSubjectCode = ticketSubjectObject.getTicket_subject_code();
                selectedTicketSubject = ticketSubjectObject.getTicket_subject();

                Bundle bundle = new Bundle();
                bundle.putString("selectedTicketSubjectCode", selectedTicketSubjectCode);
                bundle.putString("selectedTicketSubject", selectedTicketSubject);

                Intent result = new Intent().putExtras(bundle);
                // The result goes straight to the target fragment set by the caller through
                // setTargetFragment, using the request code set with it; requireNonNull throws if
                // no target was set.
                Objects.requireNonNull(getTargetFragment()).onActivityResult(
                        getTargetRequestCode(), Activity.RESULT_OK, result);

                dismiss();
            }
        });
        return view;
    }

}
