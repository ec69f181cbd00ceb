/*
 * Shows and edits the signed-in user's profile, which is kept in the shared User object. Creating
 * the view requests the profile from Constant.URL_PROFILE. loadProfileCallBack copies the first
 * "userlist" entry into User, refreshes MainActivity's account info and fills the five fields. The
 * OK button checks the email and sends name, email and mobile to Constant.URL_REG.
 * updateProfileCallBack shows the server's message and, when errorCode equals Constant.SUCCESS,
 * runs the profile load again so the fields show what the server stored.
 */
package vn.briveren.media.myavatar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Patterns;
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

public class FragmentProfile extends BaseFragment {
    private static final String TAG = "FragmentProfile";
    EditText textViewAccount;
    EditText textViewMobile;
    EditText textViewEmail;
    EditText textViewName;
    EditText textViewPoint;
    /**
     * Both callbacks and the click handler use this object: its username builds every request URL,
     * and loadProfileCallBack writes the server's values into it.
     */
    User user = User.getInstance();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        initView(view);

        textViewAccount = (EditText) view.findViewById(R.id.edit_account);
        textViewName = (EditText) view.findViewById(R.id.edit_name);
        textViewMobile = (EditText) view.findViewById(R.id.edit_mobile);
        textViewEmail = (EditText) view.findViewById(R.id.edit_email);
        textViewPoint = (EditText) view.findViewById(R.id.edit_point);

        View buttonOK = view.findViewById(R.id.button_ok);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fullname = textViewName.getText().toString().trim();
                String email = textViewEmail.getText().toString().trim();
                String mobile = textViewMobile.getText().toString().trim();

                if(email.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                    Toast.makeText(getActivity(), R.string.validate_email, Toast.LENGTH_LONG).show();
                }
                else{
                    String link = Constant.URL_REG;
                    // Each value is URL-encoded as UTF-8 so spaces or '&' in a name cannot split
                    // the query; "Le An" is sent as "Le+An". If encoding throws, the error is
                    // logged and the request still goes out with the parameters appended so far.
                    try{
                        link += "&user=" + URLEncoder.encode(user.username, "UTF-8");
                        link += "&fullname=" + URLEncoder.encode(fullname, "UTF-8");
                        link += "&email=" + URLEncoder.encode(email, "UTF-8");
                        link += "&mobile=" + URLEncoder.encode(mobile, "UTF-8");
                    }
                    catch (Exception ex){
                        Log.e(TAG, ex.toString());
                    }

                    new LoadJsonTask(FragmentProfile.this.getActivity(), updateProfileCallBack).execute(link);
                }
            }
        });

        // The fields stay empty until this response reaches loadProfileCallBack.
        new LoadJsonTask(getActivity(), loadProfileCallBack).execute(Constant.URL_PROFILE + "&user=" + user.username);

        return view;
    }


    LoadJsonCallBack loadProfileCallBack = new LoadJsonCallBack() {

        @Override
        public void success(JSONObject jsonObject) {
            try {
                // Only the first element of "userlist" is read, and a missing or empty array
                // throws into the catch. optInt gives 0 when "point" is absent, whereas each
                // getString throws on a missing key.
                JSONObject profile = jsonObject.getJSONArray("userlist").getJSONObject(0);
                user.mobile = profile.getString("mobile");
                user.name = profile.getString("fullname");
                user.email = profile.getString("email");
                user.point = profile.optInt("point");

                // The cast assumes the host is MainActivity; any other host raises
                // ClassCastException, which the catch below handles.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.updateAccountInfo();
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
                Message.showMessage(getActivity(), R.string.exception);
            }

            // This runs after the try even when parsing failed, so the fields then show whatever
            // User already held.
            textViewAccount.setText(user.username);
            textViewMobile.setText(user.mobile);
            textViewEmail.setText(user.email);
            textViewName.setText(user.name);
            // Appending "" turns the int into text; passing an int to setText would treat it as a
            // resource id.
            textViewPoint.setText(user.point + "");
        }
    };

    LoadJsonCallBack updateProfileCallBack = new LoadJsonCallBack() {
        @Override
        public void success(JSONObject jsonObject) {
            try {
                JSONObject reg = jsonObject.getJSONArray("register").getJSONObject(0);
                int errorCode = reg.getInt("errorCode");
                String errorMsg = reg.getString("errorMsg");

                // The server's message is shown whatever the errorCode is.
                Message.showMessage(getActivity(), errorMsg);

                // Success then reload profile data from server
                if (errorCode == Constant.SUCCESS) {
                    // The profile is reloaded instead of keeping the submitted values, so User and
                    // the fields match what the server accepted.
                    new LoadJsonTask(loadProfileCallBack).execute(Constant.URL_PROFILE + "&user=" + user.username);
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
                Message.showMessage(getActivity(), R.string.exception);
            }
        }
    };
}
