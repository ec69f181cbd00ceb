/*
 * Sends the entered phone number to URL_FORGET_PASS to ask for a new password. It then shows the
 * server's message and, on SUCCESS, returns to the login screen by emptying LoginActivity's back
 * stack. It does not call initView, so the shared header fields are not set up here.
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

import vn.briveren.media.util.Constant;
import vn.briveren.media.util.LoadJsonCallBack;
import vn.briveren.media.util.LoadJsonTask;
import vn.briveren.media.util.Message;

/**
 * Asks the server for a new password, which it sends to the phone by SMS.
 */
public class FragmentForgotPassword extends BaseFragment {
    private static final String TAG = "FragmentForgotPassword";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        // Final so that the click listener can read it.
        final EditText textViewPhone = (EditText) view.findViewById(R.id.edit_phone);

        view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = textViewPhone.getText().toString().trim();
                // A leading 0 is replaced by 84, so 0912345678 becomes 84912345678.
                if (phone.startsWith("0")) {
                    phone = "84" + phone.substring(1);
                }
                // This check runs after the rewrite, so a lone "0" becomes "84" and passes it.
                if (phone.length() == 0) {
                    Toast.makeText(getActivity(), R.string.validate_phone, Toast.LENGTH_LONG).show();
                } else {
                    String link = Constant.URL_FORGET_PASS;
                    try {
                        link += "&user=" + URLEncoder.encode(phone, "UTF-8");
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString());
                    }
                    new LoadJsonTask(getActivity(), forgetCallBack).execute(link);
                }
            }
        });
        return view;
    }

    LoadJsonCallBack forgetCallBack = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject jsonObject) {
            try {
                JSONObject result = jsonObject.getJSONArray("forgetpass").getJSONObject(0);
                // The message is shown first, before a success removes this fragment.
                Message.showMessage(getActivity(), result.getString("errorMsg"));
                // On success the whole back stack is emptied, leaving the login screen; the cast
                // requires LoginActivity as the host.
                if (result.getInt("errorCode") == Constant.SUCCESS) {
                    ((LoginActivity) getActivity()).popBackStackHome();
                }
            } catch (Exception ex) {
                // Reached when the answer lacks the forgetpass array or its fields.
                Log.e(TAG, ex.toString());
                Message.showMessage(getActivity(), R.string.exception);
            }
        }
    };
}
