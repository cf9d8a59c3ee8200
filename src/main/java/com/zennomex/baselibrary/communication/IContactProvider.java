package com.zennomex.baselibrary.communication;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Contacts contract looked up through ARouter as an IProvider.
 */
public interface IContactProvider extends IProvider {
}
