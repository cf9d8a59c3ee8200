/*
 * Gives the presenter its view through a dynamic proxy, so calls made after detachView are
 * silently dropped. It also turns request failures into a two-element array of a type code and a
 * message. The type code is 0 when a server message was parsed, 1 for a 403 or a parse failure, 2
 * for connection errors, 3 for anything else and 4 for a 401.
 */
package com.zennomex.baselibrary.fragment;

import android.accounts.NetworkErrorException;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.dto.Response;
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

public class BasePresenter<V extends IBaseFragment> {

    private static final String TAG = "BasePresenter";

    private V proxyView;
    private MvpInvocationHandler handler;

    public void attachView(V view) {
        // The proxy implements only the interfaces the view's own class declares directly, not
        // those of its superclasses, so V must be among them or the cast fails when the proxy is
        // used.
        ClassLoader loader = view.getClass().getClassLoader();
        Class<?>[] interfaces = view.getClass().getInterfaces();
        handler = new MvpInvocationHandler(view);
        proxyView = (V) Proxy.newProxyInstance(loader, interfaces, handler);
    }

    public V getView() {
        return proxyView;
    }

    /**
     * The proxy itself stays in place; only the handler's reference to the real view is dropped.
     */
    public void detachView() {
        handler.detachView();
    }

    /**
     * Examples: a 401 gives {"4", relogin text}; a 500 whose body is JSON gives {"0", its message
     * field}; a 403 gives {"1", the raw body text}; a body that cannot be read or parsed gives
     * {"1", unknown error}.
     */
    protected String[] getError(Throwable e) {
        String error = "";
        int type = 0;

        if (e instanceof HttpException) {
            try {
                //token  id  权限失效 处理。。。。。。
                ResponseBody body = ((HttpException) e).response().errorBody();
                int code = ((HttpException) e).response().code();
                error = body.string();
                if (code == 401) {
                    type = 4;
                    error = Utils.getString(R.string.base_token_invalid_relogin);
                } else if (code == 403) {
                    type = 1;
                } else {
                    error = new Gson().fromJson(error, Response.class).getMessage();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                type = 1;
                error = Utils.getString(R.string.base_unknown_error);
            }

        } else if (e instanceof ConnectException ||
                e instanceof UnknownHostException ||
                e instanceof NetworkErrorException ||
                e instanceof SocketTimeoutException) {
            type = 2;
            error = Utils.getString(R.string.base_connect_error);
        } else {
            type = 3;
            error = Utils.getString(R.string.base_unknown_error);
        }

        return new String[]{String.valueOf(type), error};

    }

    protected void Toast(String msg) {
        Toast.makeText(Hippius.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * On failure the type becomes 1, and the error keeps the raw body text if reading it
     * succeeded, or "" if reading failed.
     */
    protected String[] getError(ResponseBody errorBody) {
        int type = 0;
        String error = "";
        try {
            error = errorBody.string();
            error = new Gson().fromJson(error, Response.class).getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            type = 1;
        }
        return new String[]{String.valueOf(type), error};
    }

    private class MvpInvocationHandler implements InvocationHandler {
        private V view;

        public void detachView() {
            view = null;
        }

        public MvpInvocationHandler(V view) {
            this.view = view;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // While detached every call returns null, so view methods with primitive return types
            // would throw when called through the proxy.
            if (view != null) {
                try {
                    return method.invoke(view, args);
                } catch (InvocationTargetException ex) {
                    // Unwraps the reflection wrapper so callers see the view's own exception.
                    throw ex.getTargetException();
                }
            }
            return null;
        }
    }
}
