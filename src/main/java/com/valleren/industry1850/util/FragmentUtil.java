/*
 * Shows a Fragment in one of two ways. startFragment launches ContainerActivity and passes the
 * fragment's class and a bundle as extras, leaving instantiation to that activity. replaceFragment
 * attaches the bundle as arguments and swaps the fragment into a container through the given
 * FragmentManager.
 */
package com.valleren.industry1850.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valleren.industry1850.R;
import com.valleren.industry1850.base.ContainerActivity;

public class FragmentUtil {
	public static void startFragment(Context context, Fragment fragment, Bundle bundle){
		Intent intent = new Intent(context,ContainerActivity.class);
		// Only the class is sent, so the passed instance and any state set on it are not carried
		// over.
		intent.putExtra("fragment", fragment.getClass());
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}
	/**
	 * 替换主页面Fragment
	 * @param bundle
	 */
	public static void replaceFragment(Bundle bundle, Fragment fragment, FragmentManager fragmentManager) {
		// Uses the R.id.fragment container.
		replaceFragment(bundle,fragment,fragmentManager, R.id.fragment);
	}

	public static void replaceFragment(Bundle bundle, Fragment fragment, FragmentManager fragmentManager,int containerViewID) {
		fragment.setArguments(bundle);
		FragmentTransaction transaction = null;

		transaction = fragmentManager.beginTransaction();
		transaction.replace(containerViewID, fragment);
		// commitAllowingStateLoss does not throw after onSaveInstanceState, but the replacement
		// can be lost if the activity is later restored.
		transaction.commitAllowingStateLoss();
	}
}
