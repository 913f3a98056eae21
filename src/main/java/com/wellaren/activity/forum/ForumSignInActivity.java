/*
 * Signs in to one forum module from a form. The module comes from the intent's ARG_MODULE_ID, and
 * looking it up also points ForumManager at that module, so the later signIn call goes to it. A
 * tap reads both fields on the main thread and runs signIn on the background thread. On the main
 * thread the reply then either stores the credentials and finishes with RESULT_OK, or shows the
 * forum's message in a toast and leaves the form open.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.story.qss.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumDetails;
import com.wellaren.service.api.ServiceResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

/** Signs in with a user name and password and stores them; RESULT_OK when the forum accepts. */
public class ForumSignInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        final ApplicationContext appContext = (ApplicationContext) getApplication();
        // This lookup has to come before any tap, because ForumManager.signIn sends to the module
        // that getForumDetails selected last; the default 0 matches no module unless the settings
        // define one.
        final ForumDetails forum = appContext.forumManager
                .getForumDetails(getIntent().getLongExtra("ARG_MODULE_ID", 0));

        findViewById(R.id.sign_in).setOnClickListener(button -> {
            final String userName = ((TextView) findViewById(R.id.user_name)).getText().toString();
            final String password = ((TextView) findViewById(R.id.password)).getText().toString();
            new BackgroundTask() {
                @Override
                protected Object doInBackground() {
                    try {
                        // Any exception becomes a failed ServiceResult carrying ex.toString(), so
                        // onPostExecute always receives a ServiceResult and its cast holds.
                        return appContext.forumManager.signIn(userName, password);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                        return new ServiceResult<Object>(false, null, ex.toString());
                    }
                }

                @Override
                protected void onPostExecute(Object result) {
                    ServiceResult<?> reply = (ServiceResult<?>) result;
                    if (reply.isSuccess) {
                        // The credentials are stored only after the forum has accepted them, so a
                        // wrong password leaves the stored values unchanged.
                        appContext.credentialManager.setUserName(forum, userName);
                        appContext.credentialManager.setPassword(forum, password);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The message is the forum's "message" field from its error reply, for
                        // example "Wrong user name or password".
                        Toast.makeText(ForumSignInActivity.this, reply.message, Toast.LENGTH_LONG).show();
                    }
                }
            }.execute();
        });
    }
}
