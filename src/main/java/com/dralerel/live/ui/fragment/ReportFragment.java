package com.dralerel.live.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.OptionItem;
import com.dralerel.live.data.request.LiveDataRequest;
import com.dralerel.live.room.LiveController;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class ReportFragment extends BottomSheetDialogFragment implements View.OnClickListener, View.OnFocusChangeListener{

    private RecyclerView recyclerView;
    private ReasonAdapter adapter;
    private EditText reportEdit;

    private String roomId;
    private String ecUid;
    private String source;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_live_report, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        Bundle bundle = getArguments();
        if (bundle != null){
            roomId = bundle.getString("room_id");
            ecUid = bundle.getString("ecUID");
            source = bundle.getString("from", "live");
        }

        setupViews(view);

        recyclerView = view.findViewById(R.id.report_recyler);
        adapter = new ReasonAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.loadReasons();
        adapter.notifyDataSetChanged();

        reportEdit = view.findViewById(R.id.report_edit);
        reportEdit.setOnFocusChangeListener(this);
        reportEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    adapter.clearSelection();
                }
                return false;
            }
        });

        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.report_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back){
            dismiss();
        }else if (view.getId() == R.id.report_btn){
            if (adapter.getSelectedPosition() >= 0 && adapter.getSelectedReason() != null){
                OptionItem option = adapter.getSelectedReason();
                submitReport(option.title, encodeContent(getResources().getString(option.code)), roomId);
            }else if (!TextUtils.isEmpty(reportEdit.getText().toString())){
                try {
                    submitReport("100", encodeContent(reportEdit.getText().toString()), roomId);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if (view.getId() == R.id.report_edit){
            adapter.clearSelection();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.report_edit){
            if (!hasFocus){
                reportEdit.post(() -> hideKeyboard());
            }
        }
    }

    private void hideKeyboard() {
        ScreenUtils.hideSoftInputFromView(reportEdit);
    }


    private void submitReport(String type, String content, String roomId){
        LiveDataRequest request = new LiveDataRequest();
        if ("call".equals(source)){
            StatDispatcher.dispatch("feedback",new StatEntity(ecUid, "live_chat1v1", content));
            request.requestLiveDataById(ecUid, content);
        }else {
            request.requestLiveData(LiveController.getInstance().getUserAccount().getUid(), roomId, type, content);
        }
        ToastUtils.show(getActivity(), getString(R.string.report_done));
        dismiss();
    }

    private String encodeContent(String content){
        return Base64.encodeToString(content.replace("\n", " ").getBytes(), Base64.DEFAULT).replace("\n", "");
    }

    private void setupViews(View parentView) {
    }

    private class ReasonAdapter extends RecyclerView.Adapter{
        private ArrayList<OptionItem> reasons = new ArrayList<>();
        private int selectedPosition = -1;
        private int previousPosition = -1;

        private final int reasonCount;

        ReasonAdapter(){
            reasonCount = 6;
        }

        public void loadReasons(){
            previousPosition = 0;
            selectedPosition = 0;
            final String packageName = AppContext.get().getPackageName();
            for (int i = 0; i < reasonCount; i++){
                String reasonKey = "report_reason_live_" + (i + 1);
                int id = getResources().getIdentifier(reasonKey, "string", packageName);
                reasons.add(new OptionItem(id, String.valueOf(i + 1), i == 0));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_report_item, parent, false);
            return new ReasonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ReasonViewHolder)holder).bind(reasons.get(position), position);
        }

        @Override
        public int getItemCount() {
            return reasons.size();
        }

        int getSelectedPosition(){
            return selectedPosition;
        }

        OptionItem getSelectedReason(){
            return (selectedPosition >= 0 && selectedPosition < reasons.size()) ? reasons.get(selectedPosition) : null;
        }

        void clearSelection(){
            if (selectedPosition >= 0){
                reasons.get(selectedPosition).selected = false;
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                if (viewHolder != null) ((ReasonViewHolder)viewHolder).setHighlighted(false);
            }
            previousPosition = selectedPosition = -1;
        }

        class ReasonViewHolder extends RecyclerView.ViewHolder {
            private TextView reasonText;

            private int position;

            ReasonViewHolder(View itemView){
                super(itemView);
                reasonText = itemView.findViewById(R.id.feed_report_item_tv);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OptionItem optionItem = reasons.get(position);
                        optionItem.selected = !optionItem.selected;
                        setHighlighted(optionItem.selected);

                        if (optionItem.selected){
                            selectedPosition = position;
                            if (previousPosition >= 0 && previousPosition != selectedPosition){
                                reasons.get(previousPosition).selected = false;
                                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(previousPosition);
                                if (viewHolder != null) {
                                    ((ReasonViewHolder)viewHolder).setHighlighted(false);
                                }
                            }
                            previousPosition = selectedPosition;
                        }else if (selectedPosition == previousPosition){
                            selectedPosition = previousPosition = -1;
                        }
                    }
                });
            }

            public void bind(OptionItem optionItem, int position) {
                reasonText.setText(optionItem.code);
                this.position = position;
                setHighlighted(optionItem.selected);
            }

            private void setHighlighted(boolean value){
                reasonText.setTextColor(value ? getResources().getColor(R.color.color_Fa0000) : getResources().getColor(R.color.color_666));
            }
        }
    }
}
