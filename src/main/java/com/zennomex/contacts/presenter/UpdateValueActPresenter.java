/*
 * Saves edits from a single-value editing screen, either as a user-profile key-value pair or as a
 * property on a tenant employee record. Both methods send their request on an IO thread and share
 * the same main-thread handlers. The view therefore receives one onUpdateResponse callback and
 * cannot tell from it which kind of update finished.
 */
package com.zennomex.contacts.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.dto.KeyValue;
import com.zennomex.baselibrary.dto.PropertyValue;
import com.zennomex.baselibrary.dto.Response;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.contacts.activity.IValueUpdateActivity;
import com.zennomex.contacts.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdateValueActPresenter extends BasePresenter<IValueUpdateActivity> {

    ApiService apiService;

    public UpdateValueActPresenter(){
        apiService = RetrofitClient.getInstance()
                .getService(ApiService.class);
    }

    public void updateKeyValue(String key, String value){

        apiService.updateUserInfo(new KeyValue(key, value))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onUpdateKeyValueAccept, this::onUpdateKeyValueError);
    }

    private void onUpdateKeyValueAccept(Response response) {

        // A reply that arrives but is flagged failed is reported with false and the server's
        // message.
        if (!response.isFailed()) {
            getView().onUpdateResponse(true,response.getMessage());
        } else {
            getView().onUpdateResponse(false, response.getMessage());
        }
    }

    private void onUpdateKeyValueError(Throwable e) {

        // Thrown errors report element 1 of getError's array as the message.
        String[] error = getError(e);
        getView().onUpdateResponse(false, error[1]);
    }

    public void updateProperty(String tenantId, String employeeId, TenantUserInfo.Property property){

        // Only the key, property type and value are copied into a new request object, so the
        // request carries none of the property's other fields.
        PropertyValue propertyValue = new PropertyValue();
        propertyValue.setKey(property.getKey());
        propertyValue.setPropertyType(property.getPropertyType());
        propertyValue.setPropertyValue(property.getPropertyValue());

        // The tenant and employee ids pick which staff record the property is written to.
        apiService.updateStaffInfo(tenantId, employeeId,propertyValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUpdateKeyValueAccept, this::onUpdateKeyValueError);
    }
}
