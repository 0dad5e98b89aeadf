/*
 * Stand-in for the account screens of Google sign-in and Facebook login (sign-in services, not rebuilt here).
 * Auth.GoogleSignInApi.getSignInIntent and LoginManager.logInWithReadPermissions start this screen for a result.
 * It holds no account of its own: the person types the account's email and name, and "Sign in" returns them as
 * the result Intent's extras "email", "name" and "id" (the id is the email); "Cancel" or back returns
 * RESULT_CANCELED with no account. A test hands an account in the same way: a result Intent with these extras
 * ("picture", an image URL, may be added for Facebook).
 */
package signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignInActivity extends Activity {

    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_PICTURE = "picture";
    private static final String EXTRA_PROVIDER = "provider";

    public static Intent intent(Context context, String provider) {
        return new Intent(context, SignInActivity.class).putExtra(EXTRA_PROVIDER, provider);
    }

    /** The account that a sign-in result carries (the id defaults to the email), or null when there is none. */
    public static Bundle accountOf(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null || TextUtils.isEmpty(extras.getString(EXTRA_EMAIL))) {
            return null;
        }
        Bundle account = new Bundle(extras);
        if (TextUtils.isEmpty(account.getString(EXTRA_ID))) {
            account.putString(EXTRA_ID, account.getString(EXTRA_EMAIL));
        }
        return account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("Sign in with " + getIntent().getStringExtra(EXTRA_PROVIDER));
        title.setTextSize(20);
        EditText email = new EditText(this);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        EditText name = new EditText(this);
        name.setHint("Name");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        Button cancel = new Button(this);
        cancel.setText("Cancel");

        signIn.setOnClickListener(v -> {
            String mail = email.getText().toString().trim();
            String person = name.getText().toString().trim();
            if (mail.isEmpty() || person.isEmpty()) {
                (mail.isEmpty() ? email : name).setError("Required field*");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, mail).putExtra(EXTRA_NAME, person)
                    .putExtra(EXTRA_ID, mail));
            finish();
        });
        cancel.setOnClickListener(v -> finish());

        form.addView(title);
        form.addView(email);
        form.addView(name);
        form.addView(signIn);
        form.addView(cancel);
        setContentView(form);
    }
}
