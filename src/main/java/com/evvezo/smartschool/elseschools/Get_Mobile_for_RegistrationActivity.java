/*
 * Collects a mobile number and, once it passes two checks, opens VerificationCodeActivity with the
 * trimmed number in the "mobilenumber" extra. A button click runs validateNotEmpty, which stores
 * the trimmed text in mobileNumber, then checkMobileLength, which reads it. The && stops at the
 * first failure, so only that message shows.
 */
package com.evvezo.smartschool.elseschools;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvezo.smartschool.elseschools.util.ConnectionDetector;
import com.evvezo.smartschool.elseschools.util.DateUtils;
import com.evvezo.smartschool.elseschools.util.PrefsHelper;
import com.evvezo.smartschool.shivsagar.R;

public class Get_Mobile_for_RegistrationActivity extends AppCompatActivity {
    Toolbar toolbar;
    ConnectionDetector connection;
    PrefsHelper prefs;
    EditText mobileField;
    Button getCodeButton;
    ProgressDialog progressDialog;
    String mobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.get_mobile_for_register);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Register your mobile number");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        connection = new ConnectionDetector(this);
        prefs = new PrefsHelper(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Verifying...");
        progressDialog.setCancelable(false);
        initViews();
    }

    private void initViews() {
        mobileField = (EditText) findViewById(R.id.edittext_mobileNumber);
        getCodeButton = (Button) findViewById(R.id.button_get_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVerification();
            }
        });
    }

    private void openVerification() {
        // validateNotEmpty must run first, since it fills mobileNumber for checkMobileLength.
        if (validateNotEmpty() && checkMobileLength()) {
            Intent intent = new Intent(Get_Mobile_for_RegistrationActivity.this, VerificationCodeActivity.class);
            // Re-reads and trims the field instead of using mobileNumber; both hold the same text
            // at this point.
            intent.putExtra("mobilenumber", mobileField.getText().toString().trim());
            startActivity(intent);
        }
    }

    private Boolean validateNotEmpty() {
        mobileNumber = mobileField.getText().toString().trim();
        Boolean valid = false;
        if (mobileNumber.equals("")) {
            mobileField.setError("Please Enter Mobile Number");
            valid = false;
        } else {
            mobileField.setError(null);
            valid = true;
        }
        return valid;
    }

    /**
     * Counts the characters of the trimmed input, so 9 characters fail while 10 or 12 pass. On
     * success it clears any earlier error.
     */
    private boolean checkMobileLength() {
        if (mobileNumber.length() < 10) {
            mobileField.setError("Mobile Number should be atleast 10 digit");
            return false;
        } else
            mobileField.setError(null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Hides the soft keyboard before leaving, so it does not stay open over the
                // previous screen.
                DateUtils.hideKeyboard(Get_Mobile_for_RegistrationActivity.this);
                onBackPressed();
                break;

            default:
                break;

        }
        // The superclass is still called after the home item is handled.
        return super.onOptionsItemSelected(item);
    }
}
