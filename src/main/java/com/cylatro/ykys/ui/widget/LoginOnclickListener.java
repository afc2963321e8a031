/*
 * Click listener that runs the subclass's loginOnclick only when App reports a current user; when
 * getUser_2 returns null it opens LoginActivity_one instead.
 */
package com.cylatro.ykys.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cylatro.ykys.bean.UserBean;
import com.cylatro.ykys.config.App;
import com.cylatro.ykys.ui.activity.LoginActivity_one;

public abstract class LoginOnclickListener implements View.OnClickListener{
    @Override
    public void onClick(View v) {
        UserBean userBean = App.getInstance().getUser_2();
        if (userBean==null){
            Context context = v.getContext();
            Intent intent = new Intent(v.getContext(),LoginActivity_one.class);
            context.startActivity(intent);
        }else{
            loginOnclick(v);
        }
    }

     /**
      * Package-private, so subclasses must be declared in this package.
      */
     abstract void loginOnclick(View v);
}
