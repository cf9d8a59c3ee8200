/*
 * Feeds a RecyclerView with the File list it is given, drawing directories and regular files with
 * separate layouts and holders. The list is held by reference, so the owner changes it in place
 * and then calls notifyDataSetChanged(keyword), which stores the keyword used to highlight names
 * on the next bind. Row clicks go out as positions through the listener. Checkbox taps on file
 * rows toggle entries in a selection list that lives in the adapter, is kept across rebinds and
 * list changes, and is read back through getSelectedFile.
 */
package com.zennomex.baselibrary.filemanager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.contact.adpter.OnItemClickListener;
import com.zennomex.baselibrary.utils.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Calendar;

public class FileSelectAdapter extends RecyclerView.Adapter{

    private Context mContext;
    /**
     * The same list object the caller passed in, so changes the owner makes show up after a notify
     * call.
     */
    private ArrayList<File> mFiles;

    private OnItemClickListener onItemClickListener;
    /**
     * Null means no highlighting; it is set only through notifyDataSetChanged(String), so it stays
     * null until that is first called.
     */
    private String keyword;

    /**
     * Files ticked by the user, matched by absolute path, so a selection made in one directory is
     * still reported after the list changes.
     */
    private ArrayList<File> mSelectList = new ArrayList<>();

    public FileSelectAdapter(Context context, ArrayList<File> array){
        this.mContext = context;
        this.mFiles = array;
    }

    /**
     * The keyword is stored before the refresh so every rebind it triggers highlights with the new
     * value.
     */
    public void notifyDataSetChanged(@Nullable String keyword){
        this.keyword = keyword;
        super.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    // 0 for directories, 1 for regular files
    @Override
    public int getItemViewType(int position) {
        File file = mFiles.get(position);
        if (file.isDirectory()){
            return 0;
        }

        return 1;
    }

    /**
     * Returns the live list, so callers see later ticks and unticks.
     */
    public ArrayList<File> getSelectedFile(){
        return mSelectList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0){
            return new DirectViewHolder(LayoutInflater.from(mContext).inflate(R.layout.base_item_file_dircetry, parent, false));
        }

        return new FileViewHolder(LayoutInflater.from(mContext).inflate(R.layout.base_item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {

        // Recomputing the type here keeps each cast matched to the holder that onCreateViewHolder
        // built for the same type.
        if (getItemViewType(position) == 0){
            onBindDirectViewHolder((DirectViewHolder) h, position);
        }else {
            onBindFileViewHolder((FileViewHolder) h, position);
        }
    }

    private void onBindDirectViewHolder(DirectViewHolder h, int position){
        File file = mFiles.get(position);

        h.tvFileName.setText(getHighlightText(file.getName()));
        // listFiles returns null when the directory cannot be read; that case shows a count of 0.
        File[] children = file.listFiles(new FileNameFilter());
        h.tvCount.setText(String.format(Utils.getString(R.string.base_file_count), children == null ? 0 : children.length));
        // position is captured at bind time; each change is followed by a full-list notify that
        // rebinds every row and refreshes it.
        h.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null){
                onItemClickListener.onItemClick(position);
            }
        });
    }

    private void onBindFileViewHolder(FileViewHolder h, int position){
        File file = mFiles.get(position);

        String name = file.getName();
        h.tvFileName.setText(getHighlightText(name));

        long lastUpdate = file.lastModified();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastUpdate);

        // The description is the modification date as yyyy-MM-dd, a space, then the size text from
        // Utils.convertFileSize.
        h.tvDescribe.setText(DateFormat.format("yyyy-MM-dd", calendar.getTime()).toString() + " " + Utils.convertFileSize(file.length()));
        // The name is lower-cased before the icon lookup, so "A.PDF" and "a.pdf" give it the same
        // input.
        String mName = name.toLowerCase();
        h.ivIcon.setImageResource(Utils.getFileIconByFileName(mName));

        // The checked state is restored from the selection list on every bind, since holders are
        // reused across rows.
        h.checkBox.setChecked(isFileSelected(file));
        // The box has already flipped itself when this runs, so toggling membership here keeps the
        // list and the box in agreement.
        h.checkBox.setOnClickListener(v -> {
            if (isFileSelected(file)){
                mSelectList.remove(file);
            }else {
                mSelectList.add(file);
            }
        });

        h.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null){
                onItemClickListener.onItemClick(position);
            }
        });
    }

    private Spannable getHighlightText(String t){

        // Without a keyword the name is wrapped as a span with no styling.
        if (keyword == null){
            return new SpannableString(t);
        }

        return Utils.highlightedSpanned(t, keyword, Utils.getColor(R.color.red2));
    }

    private boolean isFileSelected(File file){
        for (File f : mSelectList){
            if (f.getAbsolutePath().equals(file.getAbsolutePath())){
                return true;
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return mFiles.size();
    }


    private final class DirectViewHolder extends RecyclerView.ViewHolder{

        TextView tvFileName;
        TextView tvCount;
        View viewBorder;

        public DirectViewHolder(View itemView) {
            super(itemView);

            tvFileName = itemView.findViewById(R.id.tv_name);
            tvCount = itemView.findViewById(R.id.tv_describe);
            viewBorder = itemView.findViewById(R.id.view_border);
        }
    }

    private final class FileViewHolder extends RecyclerView.ViewHolder{

        ImageView ivIcon;
        TextView tvFileName;
        TextView tvDescribe;
        View viewBorder;
        CheckBox checkBox;

        public FileViewHolder(View itemView) {
            super(itemView);

            ivIcon = itemView.findViewById(R.id.iv_file);
            tvFileName = itemView.findViewById(R.id.tv_name);
            tvDescribe = itemView.findViewById(R.id.tv_describe);
            viewBorder = itemView.findViewById(R.id.view_border);
            checkBox = itemView.findViewById(R.id.ckb_check);
        }
    }

    // Skips hidden entries when counting a directory's children
    private final class FileNameFilter implements FilenameFilter{

        @Override
        public boolean accept(File dir, String name) {
            if (name.startsWith(".")){
                return false;
            }
            return true;
        }
    }
}
