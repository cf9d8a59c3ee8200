/*
 * Browses directories starting from the one passed to newInstance. The presenter lists the current
 * directory, and the result is copied into mFiles, the list the adapter also holds, followed by a
 * notify call. Tapping a directory makes it current and pushes its parent; back pops that parent
 * until the stack is empty; tapping a file hands its path to OpenFileUtil. The search bar
 * refilters the current directory, and files ticked across directories are read through
 * getSelectedList.
 */
package com.zennomex.baselibrary.filemanager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.R2;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.OpenFileUtil;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.SearchBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public class FileSelectFragment extends BaseFragment<FileSelectFragPresenter, IFileSelectFragment> implements IFileSelectFragment {

    private static final String TAG = FileSelectFragment.class.getSimpleName();

    private static final String ARG_FILE = "arg_file";

    @BindView(R2.id.rcv_list)
    RecyclerView rcvList;

    @BindView(R2.id.empty_view)
    EmptyView emptyView;

    @BindView(R2.id.search_bar)
    SearchBar searchBar;

    private File file;

    private FileSelectAdapter mAdapter;
    /**
     * Shared with the adapter by reference; it is cleared and refilled in place and never
     * reassigned.
     */
    private ArrayList<File> mFiles = new ArrayList<>();

    // Directories to return to on back press
    private Stack<File> fileStack = new Stack<>();

    public static FileSelectFragment newInstance(File file){
        FileSelectFragment fragment = new FileSelectFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_FILE, file);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        init();
    }

    private void init(){
        readArguments();

        // file is set by readArguments just above, so these two calls must run in this order.
        ArrayList<File> fileList = getPresenter().getFileList(file, null);
        if (fileList.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }

        mFiles.addAll(fileList);

        mAdapter = new FileSelectAdapter(getContext(), mFiles);
        mAdapter.setOnItemClickListener(this::onItemClick);

        rcvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvList.setAdapter(mAdapter);

        searchBar.setCallback(callback);
    }

    private void readArguments(){
        // Requires arguments set by newInstance, since getArguments() is null otherwise.
        file = (File) getArguments().getSerializable(ARG_FILE);
    }

    private SearchBar.Callback callback = new SearchBar.Callback() {
        @Override
        public void onSearch(String keyword) {

            // An empty keyword becomes null, so the presenter returns the full listing and the
            // adapter drops highlighting.
            ArrayList<File> list = getPresenter().getFileList(file, StringUtils.isEmpty(keyword) ? null : keyword);
            mFiles.clear();
            mFiles.addAll(list);
            mAdapter.notifyDataSetChanged(StringUtils.isEmpty(keyword) ? null : keyword);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onClick() {

        }
    };

    private void onItemClick(int position){

        File f = mFiles.get(position);
        if (f.isDirectory()){
            searchBar.setSearchText("");
            file = f;
            ArrayList<File> list = getPresenter().getFileList(file, null);
            mFiles.clear();
            mFiles.addAll(list);
            mAdapter.notifyDataSetChanged(null);
            // f's parent is the directory just left: from /sdcard, tapping /sdcard/Download pushes
            // /sdcard, which back then restores.
            fileStack.push(file.getParentFile());

        }else {
            OpenFileUtil.openFileByPath(getContext(), f.getAbsolutePath());
        }
    }

    @Override
    public boolean onBackPressedSupport() {

        if (!fileStack.empty()){
            searchBar.setSearchText("");
            file = fileStack.pop();
            ArrayList<File> list = getPresenter().getFileList(file, null);
            mFiles.clear();
            mFiles.addAll(list);
            mAdapter.notifyDataSetChanged(null);
            // Consuming the press keeps the fragment open while there are directories to go back
            // to.
            return true;
        }
        return super.onBackPressedSupport();
    }

    /**
     * Usable only after onBindView has run, since the adapter is created in init.
     */
    public ArrayList<File> getSelectedList(){
        return mAdapter.getSelectedFile();
    }

    @Override
    protected Object setLayout() {
        return R.layout.base_frag_fileselect;
    }

    @Override
    protected FileSelectFragPresenter createPresenter() {
        return new FileSelectFragPresenter();
    }

    @Override
    protected IFileSelectFragment createView() {
        return this;
    }
}
