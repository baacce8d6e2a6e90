package app.rummy.common.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welritia.indianrummy.activity.Profile;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.io.File;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Uploads the cropped profile photo. The image file is posted as the request body to
 * {@code <zoneCode>upload?uid=<user id>} (zoneCode is the image host every "uploads" path is
 * relative to); the reply {"flag":true,"data":{"pp":"uploads/..."}} gives the new picture path.
 * On success that path becomes the user's picture, and in every case the profile screen is told
 * (message 22) to load its picture again, which also ends its upload progress.
 */
public class ImageUploadTask extends AsyncTask<Void, Void, String> {

    private final Profile profile;
    private final String path;

    public ImageUploadTask(Profile profile, String path) {
        this.profile = profile;
        this.path = path;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpClient client = new DefaultHttpClient();
        try {
            AppUtils appData = AppUtils.getInstance();
            String url = appData.zoneCode + "upload?uid=" + URLEncoder.encode(PreferenceManager.getUserId(), "UTF-8");
            HttpPost post = new HttpPost(url);
            post.setEntity(new FileEntity(new File(path), "image/jpeg"));
            HttpResponse response = client.execute(post);
            JSONObject reply = new JSONObject(EntityUtils.toString(response.getEntity()));
            if (reply.optBoolean("flag")) {
                return reply.getJSONObject("data").getString("pp");
            }
            Logger.log("ImageUploadTask", "Upload refused: " + reply);
        } catch (Exception e) {
            Logger.log("ImageUploadTask", "Upload failed: " + e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String picturePath) {
        if (picturePath != null) {
            AppUtils appData = AppUtils.getInstance();
            appData.errorMessage = picturePath;
            appData.profileImagePath = picturePath;
        } else {
            Toast.makeText(profile.getApplicationContext(), "Picture could not be uploaded", Toast.LENGTH_SHORT).show();
        }
        if (Profile.handler != null) {
            Profile.handler.sendEmptyMessage(22);
        }
    }
}
