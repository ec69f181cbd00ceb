/*
 * Registers an account from a phone number. On OK the number is normalised and checked for being
 * non-empty, and the rules box must be ticked. The number is then sent as both user and mobile to
 * Constant.URL_REG through LoadJsonTask. regCallBack reads the first "register" entry, shows its
 * errorMsg and, on Constant.SUCCESS, asks the hosting LoginActivity to pop back to its home
 * screen.
 */
package vn.briveren.media.myavatar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONObject;

import vn.briveren.media.util.Constant;
import vn.briveren.media.util.LoadJsonCallBack;
import vn.briveren.media.util.LoadJsonTask;
import vn.briveren.media.util.Message;

public class FragmentRegistration extends BaseFragment {
    private static final String TAG = "FragmentRegistration";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration, container, false);

        final EditText textViewPhone = (EditText) view.findViewById(R.id.edit_phone);
        final EditText textViewPassword = (EditText) view.findViewById(R.id.edit_password);
        final CheckBox checkAccept = (CheckBox) view.findViewById(R.id.check_accept_rule);
        // The rules box starts ticked, so the acceptance check fails only if the user unticks it.
        checkAccept.setChecked(true);

        View btnOK = view.findViewById(R.id.button_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = textViewPhone.getText().toString().trim();
                String password = textViewPassword.getText().toString().trim();
                // A leading "0" is replaced by "84": "0912345678" becomes "84912345678". This runs
                // before the empty check, so a lone "0" becomes "84" and counts as non-empty.
                if(phone.startsWith("0")){
                    phone = "84" + phone.substring(1);
                }

                // The rules are checked in this order, so only the first one that fails is
                // reported.
                if (phone.length() == 0) {
                    Toast.makeText(getActivity(), R.string.validate_phone, Toast.LENGTH_LONG).show();
                } else if (!checkAccept.isChecked()) {
                    Toast.makeText(getActivity(), R.string.validate_accept_rule, Toast.LENGTH_LONG).show();
                } else {
                    String link = Constant.URL_REG;
                    try{
                        // The same number fills both user and mobile. An encoding error is logged
                        // and the link is sent with whatever was appended before it.
                        link += "&user=" + URLEncoder.encode(phone, "UTF-8");
                        link += "&mobile=" + URLEncoder.encode(phone, "UTF-8");
                    }
                    catch (Exception ex){
                        Log.e(TAG, ex.toString());
                    }
                    Log.i(TAG, link);
                    new LoadJsonTask(getActivity(), regCallBack).execute(link);
                }
            }
        });

        return view;
    }

    LoadJsonCallBack regCallBack = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject jsonObject) {
            try {
                // An empty or missing "register" array, or a missing key, throws into the catch
                // and shows the generic exception message.
                JSONObject reg = jsonObject.getJSONArray("register").getJSONObject(0);
                int errorCode = reg.getInt("errorCode");
                String errorMsg = reg.getString("errorMsg");

                Message.showMessage(getActivity(), errorMsg);

                // Success then goto login
                if (errorCode == Constant.SUCCESS) {
                    // The cast assumes the host is LoginActivity; any other host raises an
                    // exception that the catch turns into the generic message.
                    LoginActivity loginActivity = (LoginActivity)getActivity();
                    loginActivity.popBackStackHome();
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
                Message.showMessage(getActivity(), R.string.exception);
            }
        }
    };
}
