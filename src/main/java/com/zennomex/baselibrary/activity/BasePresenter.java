/*
 * Presenter base that hands out a dynamic proxy in place of the real view, so calls made after
 * detach do not reach the view. attachView builds the proxy and routes its calls through
 * MvpInvocationHandler; detachView clears the handler's reference, so later calls return null. The
 * two getError overloads turn a Throwable or an error body into a two-element array: a numeric
 * code as a string and a message.
 */
package com.zennomex.baselibrary.activity;

import android.accounts.NetworkErrorException;

import com.google.gson.Gson;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.utils.Utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class BasePresenter<V extends IBaseActivity> {

    private V view;
    private V proxyView;
    private MvpInvocationHandler handler;


    /**
     * 绑定P跟V
     *
     * @param view v
     */
    public void attachView(V view) {
        this.view = view;
        ClassLoader classLoader = view.getClass().getClassLoader();
        // getInterfaces lists only interfaces declared directly on the view's class, so the cast
        // to V works only if that class itself declares them.
        Class<?>[] clazz = view.getClass().getInterfaces();
        handler = new MvpInvocationHandler(view);
        proxyView = (V) Proxy.newProxyInstance(classLoader,clazz,handler);
    }

    /**
     * 获取代理视图
     *
     * @return V
     */
    public V getView() {
        return proxyView;
    }

    /**
     * Needs a prior attachView, because the handler is created there.
     */
    public void detachView(){
        this.handler.detachView();
    }

    /**
     * 错误解析
     * 0 自定义图标 1 无图标 2 无网络 3 其他错误 4 token 过期
     * @param e 异常
     */
    protected String[] getError(Throwable e) {
        // Code 3 with the unknown-error text is the result for any throwable not matched by the
        // branches below.
        int code = 3;
        String message = "";
        if (e instanceof HttpException) {
            try {
                ResponseBody body = ((HttpException) e).response().errorBody();
                // The body is read before the status check. A 401 replaces the message with the
                // relogin text, giving ["4", that text], and a 403 keeps the raw body with code 1.
                // Other statuses parse the body as the JSON Response type and return its message
                // with code 0.
                message = body.string();
                int statusCode = ((HttpException) e).response().code();
                if (statusCode == 401) {
                    code = 4;
                    message = Utils.getString(R.string.base_token_invalid_relogin);
                } else if (statusCode == 403) {
                    code = 1;
                } else {
                    com.zennomex.baselibrary.dto.Response response = new Gson().fromJson(message, com.zennomex.baselibrary.dto.Response.class);
                    message = response.getMessage();
                    code = 0;
                }
            } catch (Exception e1) {
                // Any failure while reading or parsing, including a null error body, falls back to
                // code 1 with the unknown-error text.
                e1.printStackTrace();
                code = 1;
                message = Utils.getString(R.string.base_unknown_error);
            }
        } else if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof NetworkErrorException || e instanceof SocketTimeoutException) {
            // Connection, host lookup, network and timeout failures all map to code 2 with the
            // connect-error text.
            code = 2;
            message = Utils.getString(R.string.base_connect_error);
        } else if (e instanceof IllegalStateException) {
            code = 1;
            message = Utils.getString(R.string.base_error_contact_admin);
        } else {
            message = Utils.getString(R.string.base_unknown_error);
        }
        // The code goes out as a string, so callers compare against "0" to "4".
        return new String[] {String.valueOf(code), message};
    }

    /**
     * 解析 error
     *
     * @param body 错误流
     * @return String[]
     */
    protected String[] getError(ResponseBody body) {
        // A read error, a missing body or a JSON parse failure yields code 1.
        int code;
        String message = "";
        try {
            // When reading succeeds but parsing fails, the raw body text stays as the message;
            // when reading itself fails, the message stays empty.
            message = body.string();
            com.zennomex.baselibrary.dto.Response response = new Gson().fromJson(message, com.zennomex.baselibrary.dto.Response.class);
            message = response.getMessage();
            code = 0;
        } catch (Exception e) {
            e.printStackTrace();
            code = 1;
        }
        return new String[] {String.valueOf(code), message};
    }

    /**
     * An inner class, so each handler belongs to one presenter and is replaced on each attachView.
     */
    private class MvpInvocationHandler implements InvocationHandler {

        private V view;

        public MvpInvocationHandler(V view){
            this.view = view;
        }

        public void detachView(){
            this.view = null;
        }


        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            if(view != null){
                // Exceptions from the view are rethrown unwrapped. After
                // detach, a method with a primitive return type throws NullPointerException when
                // unboxing null.
                try {
                    return method.invoke(view,args);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
            }
            // Reached on every call once detachView has cleared the reference.
            return null;
        }
    }
}
