/*
 * Login screen that pre-fills saved credentials from the shared User object and logs in
 * automatically when both values are non-empty. The login button instead reads the fields, turns a
 * leading 0 in the phone number into 84, validates the values, and sends the same request. Both
 * paths go through loginCallBack. On success it saves the login and requests the profile, and
 * loadProfileCallBack fills in the user and opens MainActivity. On rejection or a parse error it
 * shows a failure message and saves the login as not logged in. Two text links open the
 * registration and forgot-password screens through LoginActivity.
 */
package vn.briveren.media.myavatar;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.briveren.media.bean.User;
import vn.briveren.media.util.Constant;
import vn.briveren.media.util.LoadJsonCallBack;
import vn.briveren.media.util.LoadJsonTask;
import vn.briveren.media.util.Message;

public class FragmentLogin extends BaseFragment {

    private static final String TAG = "FragmentLogin";
    TextView textViewPhone, textViewPassword;

    /**
     * Shared instance, so the credentials and profile set here are the ones the rest of the app
     * reads.
     */
    User user = User.getInstance();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        // Loads the saved values before they are read below; username and password must be
        // non-null afterwards, because length() is called on them.
        user.getSavedLogin(getActivity());
        textViewPhone = (TextView) view.findViewById(R.id.edit_phone);
        textViewPassword = (TextView) view.findViewById(R.id.edit_password);

        textViewPhone.setText(user.username);
        textViewPassword.setText(user.password);

        // Lengths are non-negative, so the product is positive only when both are non-empty; e.g.
        // 10 × 0 = 0 skips auto-login.
        if (user.username.length() * user.password.length() > 0) {
            String login_url = Constant.URL_LOGIN;
            try {
                // Encoding keeps characters such as & or + in a credential from breaking the query
                // string.
                login_url += "&user=" + URLEncoder.encode(user.username, "UTF-8");
                login_url += "&pass=" + URLEncoder.encode(user.password, "UTF-8");
            } catch (Exception e) {
            }
            new LoadJsonTask(getActivity(), loginCallBack).execute(login_url);
        }

        View buttonLogin = view.findViewById(R.id.button_login);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user.username = textViewPhone.getText().toString().trim();
                user.password = textViewPassword.getText().toString().trim();
                // Normalizes a local number to the 84 prefix, e.g. "0123" becomes "84123"; this
                // runs before the empty check, so a lone "0" passes validation as "84".
                if (user.username.startsWith("0")) {
                    user.username = "84" + user.username.substring(1);
                }
                if (user.username.length() == 0) {
                    Toast.makeText(getActivity(), R.string.validate_phone, Toast.LENGTH_LONG).show();
                } else if (user.password.length() == 0) {
                    Toast.makeText(getActivity(), R.string.validate_password, Toast.LENGTH_LONG).show();
                } else {
                    String login_url = Constant.URL_LOGIN;
                    try {
                        login_url += "&user=" + URLEncoder.encode(user.username, "UTF-8");
                        login_url += "&pass=" + URLEncoder.encode(user.password, "UTF-8");
                    } catch (Exception e) {
                    }
                    new LoadJsonTask(getActivity(), loginCallBack).execute(login_url);

                }
            }
        });
        View buttonReg = view.findViewById(R.id.text_reg);
        View buttonForget = view.findViewById(R.id.text_forget);


        buttonReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the host to be a LoginActivity; any other host throws
                // ClassCastException.
                LoginActivity loginActivity = (LoginActivity) getActivity();
                loginActivity.addFragment(new FragmentRegistration());
            }
        });

        buttonForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity loginActivity = (LoginActivity) getActivity();
                loginActivity.addFragment(new FragmentForgotPassword());

            }
        });

        return view;
    }

    LoadJsonCallBack loadProfileCallBack = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject jsonObject) {
            try {
                JSONArray userlist = jsonObject.getJSONArray("userlist");
                // Uses only the first profile entry; an empty array or a missing key throws and
                // shows the generic exception message.
                JSONObject user0 = userlist.getJSONObject(0);
                user.mobile = user0.getString("mobile");
                user.name = user0.getString("fullname");
                user.email = user0.getString("email");
                // Finishing the login activity keeps Back from returning to this screen after a
                // successful login.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("is_login", true);
                startActivity(intent);
                getActivity().finish();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                Message.showMessage(getActivity(), R.string.exception);
            }
        }
    };

    LoadJsonCallBack loginCallBack = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject jsonObject) {
            try {
                JSONArray loginArray = jsonObject.getJSONArray("login");
                JSONObject object = loginArray.getJSONObject(0);
                // errorCode arrives as a string; a non-numeric value throws and is handled as a
                // failed login.
                int errorCode = Integer.parseInt(object.getString("errorCode"));
                if (errorCode == Constant.SUCCESS) {
                    // Credentials are re-read from the fields, which hold the raw entry, so the
                    // 0-to-84 rewrite is repeated; on the auto-login path the fields were filled
                    // from the saved values.
                    user.username = textViewPhone.getText().toString().trim();
                    user.password = textViewPassword.getText().toString().trim();
                    user.isLogin = true;
                    if (user.username.startsWith("0")) {
                        user.username = "84" + user.username.substring(1);
                    }
                    // The login is saved as successful before the profile request, so a later
                    // profile failure does not undo it.
                    user.saveLogin(getActivity(), true);
                    new LoadJsonTask(loadProfileCallBack).execute(Constant.URL_PROFILE + "&user=" + URLEncoder.encode(user.username, "UTF-8"));
                } else {
                    Message.showMessage(getActivity(), R.string.login_failed);
                    // A rejected login is saved with false, the same as the parse-error path
                    // below.
                    user.saveLogin(getActivity(), false);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                Message.showMessage(getActivity(), R.string.login_failed);
                user.saveLogin(getActivity(), false);
            }
        }
    };
}
