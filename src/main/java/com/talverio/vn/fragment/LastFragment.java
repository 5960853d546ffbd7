/*
 * Shows the settings page with two radio groups and two buttons. Binding selects the button whose
 * tag matches the saved value, and a change writes the newly checked button's tag and raises
 * MainActivity's restart flag. The two buttons open the channel editing screens.
 */
package com.talverio.vn.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.talverio.net.R;
import com.talverio.vn.CustomChannelActivity;
import com.talverio.vn.MainActivity;
import com.talverio.vn.NotifyChannelActivity;
import com.talverio.vn.view.TabSelectionListener;

/**
 * "Cài đặt": layout (grid/list) and screen orientation, kept in the default preferences under the
 * groups' tags with the buttons' tags as values; a change makes MainActivity rebuild on resume.
 */
public final class LastFragment extends Fragment implements TabSelectionListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Default shared preferences, set in onCreateView before bind reads from them.
	 */
	private SharedPreferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		bind((RadioGroup) view.findViewById(R.id.layout_view), "grid");
		bind((RadioGroup) view.findViewById(R.id.orientation), "auto");
		view.findViewById(R.id.btn_custom_channel).setOnClickListener(this);
		view.findViewById(R.id.btn_notify_channel).setOnClickListener(this);
		return view;
	}

	private void bind(RadioGroup group, String defaultValue) {
		// The saved value, or the default "grid" or "auto" when nothing is saved, must equal one
		// button's tag, because that button's id is what gets checked.
		group.check(group.findViewWithTag(prefs.getString((String) group.getTag(), defaultValue)).getId());
		// The listener is attached after check, so the initial selection writes nothing and leaves
		// the restart flag alone.
		group.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// commit writes synchronously, so the value is stored before the flag is raised.
		prefs.edit().putString((String) group.getTag(), (String) group.findViewById(checkedId).getTag()).commit();
		MainActivity.restartPending = true;
	}

	@Override
	public void onClick(View v) {
		// Any click other than the custom channel button opens the notification channel screen.
		startActivity(new Intent(getActivity(), v.getId() == R.id.btn_custom_channel ? CustomChannelActivity.class : NotifyChannelActivity.class));
	}

	@Override
	public void onTabSelected(int index) {
	}

	@Override
	public void onTabUnselected(int index) {
	}
}
