package com.eldadex.pupilpath.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.eldadex.pupilpath.R;

/**
 * Picks the audience of a mass message: all parents, all students and/or all staff. The boxes start
 * from the caller's extras, and leaving the screen returns the three flags under the same keys.
 */
public class MassMessageGroupPickerActivity extends AppCompatActivity {

    CheckBox allParents;
    CheckBox allStudents;
    CheckBox allStaff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mass_message_group_picker);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Send To");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        Intent intent = getIntent();
        allParents.setChecked(intent.getBooleanExtra(ComposeActivity.MASS_MESSAGE_PARENTS, false));
        allStudents.setChecked(intent.getBooleanExtra(ComposeActivity.MASS_MESSAGE_STUDENTS, false));
        allStaff.setChecked(intent.getBooleanExtra(ComposeActivity.MASS_MESSAGE_STAFF, false));
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra(ComposeActivity.MASS_MESSAGE_PARENTS, allParents.isChecked());
        result.putExtra(ComposeActivity.MASS_MESSAGE_STUDENTS, allStudents.isChecked());
        result.putExtra(ComposeActivity.MASS_MESSAGE_STAFF, allStaff.isChecked());
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
