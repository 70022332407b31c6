/*
 * Screen that loads earlier feedback into a list when it is created. When the send button is
 * pressed, it posts the trimmed text as a form field and appends the server's reply to the same
 * list. Both requests go through RemoteDataSource and write into the one ArrayAdapter, which is
 * the only state the two paths share. Analytics events mark both the send attempt and a successful
 * send.
 */
package com.evvetia.moonplayer_gvr_2d.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.evvetia.moonplayer.utils.analysis.UmengAnalysisWrapper;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.base.BaseActivity;
import com.evvetia.moonplayer_gvr_2d.data.model.FeedBack;
import com.evvetia.moonplayer_gvr_2d.data.remote.RemoteDataSource;
import com.evvetia.moonplayer_gvr_2d.utils.UmengEventType;

import java.util.List;

import okhttp3.FormBody;
import rx.Observer;

/**
 * The feedback screen: the feedback sent so far, and a form that sends a new one.
 */
public class FeedBackActivity extends BaseActivity {

    private EditText mEtContent;
    private ArrayAdapter<String> mFeedBackAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        mEtContent = (EditText) findViewById(R.id.et_feedback_content);
        // Starts empty; rows arrive only from the load and send callbacks below.
        mFeedBackAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_feedback)).setAdapter(mFeedBackAdapter);

        RemoteDataSource.getInstance()
                .getFeedBack("/feedback/")
                .subscribe(new Observer<List<FeedBack>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(List<FeedBack> feedBacks) {
                        // Each feedback's content becomes one row, in the order the server
                        // returned them.
                        for (FeedBack feedBack : feedBacks) {
                            mFeedBackAdapter.add(feedBack.getContent());
                        }
                    }
                });

        findViewById(R.id.btn_feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // The attempt is counted before the input is checked, so empty submissions are counted as
        // well.
        UmengAnalysisWrapper.onEvent(this, UmengEventType.MORE_COMMITS);
        String content = mEtContent.getText().toString().trim();
        // Input of only whitespace trims to empty and is rejected with a toast, and nothing is
        // sent.
        if (content.isEmpty()) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The text travels as the single form field named content.
        FormBody body = new FormBody.Builder().add("content", content).build();
        RemoteDataSource.getInstance()
                .sendFeedBack(body)
                .subscribe(new Observer<FeedBack>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // After a failed send the input field keeps the typed text, so the user
                        // can press send again.
                        Toast.makeText(FeedBackActivity.this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(FeedBack feedBack) {
                        // Only a successful reply clears the input and adds the returned content
                        // as a new row.
                        UmengAnalysisWrapper.onEvent(FeedBackActivity.this, UmengEventType.MORE_COMMITED);
                        mFeedBackAdapter.add(feedBack.getContent());
                        mEtContent.setText("");
                        Toast.makeText(FeedBackActivity.this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
