/*
 * Shows a list of report reasons plus a free-text box, then sends one report for a feed and
 * closes. onCreate reads the feed id, source page, list position and sender from the launch
 * intent, builds the reason list through the inner adapter and wires the buttons. The adapter
 * keeps at most one checked reason in selectedPosition, and touching the text box clears it. On
 * submit, a checked reason wins over typed text, and submitReport builds a FeedReportRequest,
 * shows a toast, passes the report to FeedUpdataRecevier, logs a stat event and finishes.
 */
package com.DraleRel.share.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Activity for reporting feeds
 */
public class FeedReportActivity extends BunBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Adapter for showing all types of report reasons
     */
    private class ReasonAdapter extends RecyclerView.Adapter {

        /**
         * View holder for report reason in the list.
         */
        class ReasonHolder extends RecyclerView.ViewHolder {
            /**
             * Adapter index of the reason this holder shows. bind updates it on every rebind, so
             * the click listener toggles the reason currently on screen.
             */
            private int position;
            private TextView titleView;

            ReasonHolder(View reasonView) {
                super(reasonView);
                titleView = (TextView) reasonView.findViewById(R.id.feed_report_item_tv);

                // Toggles the tapped reason and keeps at most one checked. For example, with
                // reason 0 checked after loading, tapping row 3 checks it, sets selectedPosition
                // and pendingPosition to 3 and unchecks row 0. Tapping row 3 again unchecks it and
                // resets both to -1.
                reasonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReportReason reportReason = reasons.get(position);
                        reportReason.checked = !reportReason.checked;

                        setHighlighted(reportReason.checked);
                        if (reportReason.checked) {
                            selectedPosition = position;

                            // uncheck the previously checked item
                            if (pendingPosition >= 0 && pendingPosition != selectedPosition) {
                                // The model flag is cleared even when the row is off screen. The
                                // holder lookup returns null then, and onBindViewHolder repaints
                                // the row from the flag when it scrolls back in.
                                reasons.get(pendingPosition).checked = false;
                                RecyclerView.ViewHolder holder = reportRecycler.findViewHolderForAdapterPosition(pendingPosition);
                                if (holder != null) {
                                    ((ReasonHolder) holder).setHighlighted(false);
                                }
                            }

                            // save current selected position
                            pendingPosition = selectedPosition;

                        } else {
                            // Only unchecking the row that was last checked clears the selection.
                            // Both indexes go to -1, so submit falls back to the typed text.
                            if (selectedPosition == pendingPosition) {
                                selectedPosition = pendingPosition = -1;
                            }
                        }
                    }
                });

            }

            /**
             * Called from onBindViewHolder for each position. The color is set from the model's
             * checked flag on every bind, so a recycled holder does not keep the previous row's
             * highlight.
             */
            public void bind(ReportReason reason, int position) {
                titleView.setText(reason.textRes);
                this.position = position;
                setHighlighted(reason.checked);
            }

            private void setHighlighted(boolean isHighlight) {
                titleView.setTextColor(isHighlight ? getResources().getColor(R.color.color_Fa0000) : getResources().getColor(R.color.color_666));
            }
        }

        private ArrayList<ReportReason> reasons = new ArrayList<ReportReason>();
        /**
         * Number of report_reason_N string resources that loadReasons looks up after the fixed
         * dislike entry at index 0.
         */
        private final int reasonCount = 23;
        /**
         * Index of the checked reason, or -1 when none is checked. Submit reads it through
         * getSelectedIndex and getSelectedReason.
         */
        private int selectedPosition = -1;
        private int pendingPosition = -1;         // set to selectedPosition when an item gets checked.

        ReasonAdapter() {
        }

        public void loadReasons() {
            // Index 0 starts checked, so a fresh screen submits the dislike reason with code "0"
            // unless the user changes it.
            pendingPosition = selectedPosition = 0;

            // filled in dislike reason
            reasons.add(new ReportReason(R.string.dislike, String.valueOf(0), true));

            String pckName = FeedReportActivity.this.getPackageName();
            // Adds reasons with codes "1" to "23" from the resources report_reason_1 to
            // report_reason_23, so the list ends with 24 entries.
            for (int i = 0; i < reasonCount; i++) {
                int index = i + 1;
                String resName = "report_reason_" + index;
                int resId = FeedReportActivity.this.getResources().getIdentifier(resName, "string", pckName);
                reasons.add(new ReportReason(resId, String.valueOf(index), false));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View reasonView = inflater.inflate(R.layout.feed_report_item, parent, false);
            ReasonHolder holder = new ReasonHolder(reasonView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ReasonHolder nameHolder = (ReasonHolder) holder;
            nameHolder.bind(reasons.get(position), position);
        }

        @Override
        public int getItemCount() {
            return reasons.size();
        }

        int getSelectedIndex() {
            return selectedPosition;
        }

        ReportReason getSelectedReason() {
            // Returns null for -1 or for any index past the end of the list.
            if ((selectedPosition >= 0) && (selectedPosition < reasons.size())) {
                return reasons.get(selectedPosition);
            }
            return null;
        }

        /**
         * Called when the text box is touched, so that typed text is what gets submitted. It
         * unchecks the model and any visible row, then resets both indexes to -1.
         */
        void clearSelection() {
            // cancel checked state
            if (selectedPosition >= 0) {
                reasons.get(selectedPosition).checked = false;

                RecyclerView.ViewHolder holder = reportRecycler.findViewHolderForAdapterPosition(selectedPosition);
                if (holder != null) {
                    ((ReasonHolder) holder).setHighlighted(false);
                }
            }

            pendingPosition = selectedPosition = -1;
        }
    }

    /**
     * Values for rp_type chosen in submitReport: 2 when opened from "full" or "feed_detail", 1
     * otherwise.
     */
    private int defaultReportType = 1;
    private int fullPageReportType = 2;
    private String fromPageId = "";
    private String feedId = "";
    private int viewPosition = -1;
    private int senderId = -1;
    private RecyclerView reportRecycler;
    private ReasonAdapter reportAdapter;
    private EditText reportEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_report);

        // Extras are read before the list is built. adjustContentHeight must run after
        // setContentView because it looks up content_layout.
        readIntentExtras();
        adjustContentHeight();

        reportRecycler = (RecyclerView) findViewById(R.id.report_recyler);
        reportAdapter = new ReasonAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        reportRecycler.setLayoutManager(layoutManager);
        reportRecycler.setAdapter(reportAdapter);
        // Reasons are loaded after setAdapter, so notifyDataSetChanged is needed for the list to
        // show them.
        reportAdapter.loadReasons();
        reportAdapter.notifyDataSetChanged();

        reportEdit = (EditText) findViewById(R.id.report_edit);
        reportEdit.setOnFocusChangeListener(this);
        reportEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the text box drops the checked reason. Returning false lets the
                // EditText still take focus and place the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    reportAdapter.clearSelection();
                }

                return false;
            }
        });

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.feed_report_bg).setOnClickListener(this);
        findViewById(R.id.report_btn).setOnClickListener(this);

        setTitleBarVisible(false);
    }

    private void setTitleBarVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            if (visible) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume, not only the first time the screen is shown.
        StatDispatcher.dispatch("feed_report_show", new StatEntity("", fromPageId, feedId));
    }

    private void adjustContentHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        View layout = findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // Changes the existing LayoutParams in place to two thirds of the display height, so a
        // 1920-pixel screen gives 1280. This runs in onCreate, before the first layout pass reads
        // the params.
        params.height = metrics.heightPixels * 2 / 3;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra gives null for a missing key, which replaces the empty-string
            // defaults. The int extras fall back to -1.
            fromPageId = intent.getStringExtra("from_page_id");
            feedId = intent.getStringExtra("key_feed_id");
            viewPosition = intent.getIntExtra("key.view.pos", -1);
            senderId = intent.getIntExtra("KEY.MSG.SENDER", -1);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the closing transition has no enter animation and slides
        // out with bottom_out.
        this.overridePendingTransition(0, R.anim.bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        // These base-class hooks return neutral values. This activity sets its own content view in
        // onCreate, and getInitialFragment returns no fragment.
        return 0;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    protected void onContentReady() {

    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
            case R.id.feed_report_bg:
                finish();
                break;

            case R.id.report_btn:
                // A checked reason takes precedence over typed text. With neither present, the tap
                // does nothing.
                if (reportAdapter.getSelectedIndex() >= 0 && reportAdapter.getSelectedReason() != null) {
                    ReportReason r = reportAdapter.getSelectedReason();
                    submitReport(r.code, selectTab(getResources().getString(r.textRes)));
                } else if (!TextUtils.isEmpty(reportEdit.getText().toString())) {
                    try {
                        String content = reportEdit.getText().toString();

                        // The posted onPrepare call runs on a later main-loop pass, after
                        // submitReport below has already called finish.
                        reportEdit.post(new Runnable() {
                            @Override
                            public void run() {
                                reloadAfterPost();
                            }
                        });

                        // Typed text is sent with the fixed op code "100" instead of a reason
                        // code.
                        submitReport("100", selectTab(content));
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
                break;

            case R.id.report_edit:
                reportAdapter.clearSelection();

            default:
                break;
        }
    }

    private void reloadAfterPost() {
        onPrepare();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        switch (id) {
            case R.id.report_edit:
                if (!hasFocus) {
                    // When the text box loses focus, onPrepare is deferred to the next main-loop
                    // pass instead of running inside the focus callback.
                    reportEdit.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrepare();
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    private void submitReport(String opId, String txt) {
        int reportType = defaultReportType;
        if ("full".equals(fromPageId) || "feed_detail".equals(fromPageId))
            reportType = fullPageReportType;

        FeedReportRequest feedReportRequest = new FeedReportRequest(String.valueOf(reportType), opId, txt);
        feedReportRequest.setFeedId(feedId);
        // The request is sent with the application context and no result listener, so the screen
        // closes without waiting for the reply.
        feedReportRequest.send(this.getApplicationContext(), null);

        ToastUtils.show(this, getString(R.string.report_done));
        FeedUpdataRecevier.sendReport(this, feedId, viewPosition, senderId);

        // The stat carries the op code: a reason code, or "100" for free text.
        StatDispatcher.dispatch("feed_report", new StatEntity(opId, fromPageId, feedId));
        finish();
    }


    private String selectTab(String tab) {
        // Newlines become spaces, then the line breaks that Base64.DEFAULT inserts are stripped to
        // give one line. For example, "a\nb" becomes "a b" and encodes to "YSBi". The bytes use
        // the platform default charset.
        tab = tab.replace("\n", " ");
        return Base64.encodeToString(tab.getBytes(), Base64.DEFAULT).replace("\n", "");
    }

}
