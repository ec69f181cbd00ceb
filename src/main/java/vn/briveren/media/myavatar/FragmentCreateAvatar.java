/*
 * Lets the user pick a picture through the system chooser, name it and upload it as an avatar. The
 * picked Uri comes back in onActivityResult and is held in imageUri. The OK button checks the name
 * and that Uri, then UploadAvatar reads the image bytes and posts them to URL_AVATAR_UPLOAD, with
 * the username and name in the query. A third button opens FragmentAvatarCoSan over this screen in
 * MainActivity.
 */
package vn.briveren.media.myavatar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONObject;

import vn.briveren.media.bean.User;
import vn.briveren.media.util.Constant;
import vn.briveren.media.util.Message;
import vn.briveren.media.util.Progress;
import vn.briveren.media.util.Util;

/**
 * Uploads a named image from the phone as the user's own avatar, or opens the ready-made ones.
 */
public class FragmentCreateAvatar extends BaseFragment {
    private static final String TAG = "FragmentCreateAvatar";
    /**
     * Request code for the chooser; onActivityResult ignores results that carry any other code.
     */
    static final int PICK_IMAGE = 1;
    EditText textViewName;
    ImageView imageView;
    /**
     * Null until a picture is picked, and the OK button requires one.
     */
    Uri imageUri;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_avatar, container, false);
        initView(view);
        textViewTitle.setText(R.string.create_avatar);
        textViewName = (EditText) view.findViewById(R.id.edit_name);
        imageView = (ImageView) view.findViewById(R.id.imageview);

        view.findViewById(R.id.button_choose_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Wrapping the intent in a chooser lets the user choose which app supplies the
                // picture.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_image)), PICK_IMAGE);
            }
        });

        view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = textViewName.getText().toString().trim();
                if (name.length() == 0) {
                    Toast.makeText(getActivity(), R.string.validate_avatar_name, Toast.LENGTH_LONG).show();
                } else if (imageUri == null) {
                    Toast.makeText(getActivity(), R.string.validate_avatar_image, Toast.LENGTH_LONG).show();
                } else {
                    String link = Constant.URL_AVATAR_UPLOAD;
                    try {
                        link += "&user=" + URLEncoder.encode(User.getInstance().username, "UTF-8");
                        link += "&name=" + URLEncoder.encode(name, "UTF-8");
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString());
                    }
                    // The name is encoded into the link, while the image itself goes as the POST
                    // body.
                    new UploadAvatar().execute(link);
                }
            }
        });

        view.findViewById(R.id.button_co_san).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentAvatarCoSan f = new FragmentAvatarCoSan();
                f.title = getString(R.string.avatar_co_san);
                // The category id is fixed in the link, and the cast on the next line assumes that
                // MainActivity hosts this fragment.
                f.link = Constant.URL_HOME + "&catid=201605161040529899681";
                ((MainActivity) getActivity()).addFragment(f);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves the previous image and Uri in place.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            imageUri = data.getData();
            imageView.setImageURI(imageUri);
        }
    }

    /**
     * onPreExecute shows the progress on the UI thread. doInBackground reads and sends the image
     * off that thread. onPostExecute dismisses the progress and shows the server's errorMsg.
     */
    class UploadAvatar extends AsyncTask<String, Void, String> {
        Progress progress;
        byte[] image;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = Progress.show(getActivity());
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // readAll reads the whole stream into memory and closes it, so the full image is
                // held as one array before the upload.
                image = Util.readAll(getActivity().getContentResolver().openInputStream(imageUri));
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
                // An empty result fails the JSON parse in onPostExecute, which then shows the
                // exception message; Util.httpPost also returns an empty string when the request
                // fails.
                return "";
            }
            return Util.httpPost(params[0], image);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            try {
                // Expects {"add":[{"errorMsg":...}]}; the message is shown without checking
                // errorCode.
                JSONObject add = new JSONObject(result.trim()).getJSONArray("add").getJSONObject(0);
                Message.showMessage(getActivity(), add.getString("errorMsg"));
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
                Message.showMessage(getActivity(), R.string.exception);
            }
        }
    }
}
