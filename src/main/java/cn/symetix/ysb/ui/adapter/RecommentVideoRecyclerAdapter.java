/*
 * Shows each topic's title as one row and reports a tap on a row with that row's KTopic. The list
 * is held as given, not copied, so callers change it and notify the adapter themselves.
 */
package cn.symetix.ysb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aichang.base.bean.KTopic;

import java.util.List;

import cn.symetix.ysb.R;

public class RecommentVideoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<KTopic> topics;
    private OnClickListener onClickListener;

    public RecommentVideoRecyclerAdapter(List<KTopic> topics) {
        this.topics = topics;
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty subclass. The layout's root must be a TextView
        // for the cast in onBindViewHolder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recomment_video, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final KTopic topic = topics.get(position);
        ((TextView) holder.itemView).setText(topic.getReal());
        // The listener field is read at tap time, so one set after binding still applies, and taps
        // do nothing while it is null.
        holder.itemView.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(topic);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public interface OnClickListener {
        void onClick(KTopic topic);
    }
}
