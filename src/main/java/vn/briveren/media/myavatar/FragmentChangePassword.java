/*
 * Lets the user change the password. The OK button checks the three fields, then sends the
 * username with the old and new passwords to URL_CHANGE_PASS through LoadJsonTask. On a SUCCESS
 * answer the callback stores the new password in the shared User and saves it to preferences. The
 * server's message is shown in either case.
 */
package vn.briveren.media.myavatar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONObject;

import vn.briveren.media.bean.User;
import vn.briveren.media.util.Constant;
import vn.briveren.media.util.LoadJsonCallBack;
import vn.briveren.media.util.LoadJsonTask;
import vn.briveren.media.util.Message;

public class FragmentChangePassword extends BaseFragment {
    private static final String TAG = "FragmentChangePassword";
    EditText textViewPassword, textViewNewPassword, textViewRepeatPassword;
    /**
     * Kept as a field so the callback, which runs later, can store the value that was sent.
     */
    String newPassword;
    User user = User.getInstance();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        initView(view);
        textViewTitle.setText(R.string.change_password);
        textViewPassword = (EditText) view.findViewById(R.id.edit_password);
        textViewNewPassword = (EditText) view.findViewById(R.id.edit_new_password);
        textViewRepeatPassword = (EditText) view.findViewById(R.id.edit_repeat_password);

        view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = textViewPassword.getText().toString().trim();
                newPassword = textViewNewPassword.getText().toString().trim();
                // The checks run in order and stop at the first failure, so an empty current
                // password is reported before anything about the new one.
                if (password.length() == 0) {
                    Toast.makeText(getActivity(), R.string.validate_password, Toast.LENGTH_LONG).show();
                } else if (newPassword.length() == 0) {
                    Toast.makeText(getActivity(), R.string.validate_new_password, Toast.LENGTH_LONG).show();
                } else if (!newPassword.equals(textViewRepeatPassword.getText().toString().trim())) {
                    Toast.makeText(getActivity(), R.string.validate_repeat_password, Toast.LENGTH_LONG).show();
                } else {
                    String link = Constant.URL_CHANGE_PASS;
                    // Encoding errors are only logged; the request still goes out with whatever
                    // parameters were added before the error.
                    try {
                        link += "&user=" + URLEncoder.encode(user.username, "UTF-8");
                        link += "&pass=" + URLEncoder.encode(password, "UTF-8");
                        link += "&newpass=" + URLEncoder.encode(newPassword, "UTF-8");
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString());
                    }
                    new LoadJsonTask(getActivity(), changePassCallBack).execute(link);
                }
            }
        });
        return view;
    }

    LoadJsonCallBack changePassCallBack = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject jsonObject) {
            try {
                JSONObject result = jsonObject.getJSONArray("changepass").getJSONObject(0);
                if (result.getInt("errorCode") == Constant.SUCCESS) {
                    // User must be updated before saveLogin, because saveLogin writes the
                    // instance's password field; passing true also marks the login as saved.
                    user.password = newPassword;
                    user.saveLogin(getActivity(), true);
                }
                // Shown for success and failure alike, using the server's errorMsg.
                Message.showMessage(getActivity(), result.getString("errorMsg"));
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
                // Reached when the answer lacks the changepass array or its fields.
                Message.showMessage(getActivity(), R.string.exception);
            }
        }
    };
}
