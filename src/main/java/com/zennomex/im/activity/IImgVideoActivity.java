package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.im.model.MessageType;

import java.util.ArrayList;

/**
 * View of ImgVideoActivity: a page of pictures, and a change of the selection.
 */
public interface IImgVideoActivity extends IBaseActivity {

    void onImgList(boolean success, ArrayList<MessageType> data, String msg);

    void updateSelected();
}
