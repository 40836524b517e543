/*
 * When the toggle button's animation ends, shows the view that matches its toggled state and hides
 * the other one.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.view.animation.Animation;

class ToggleButtonAnimationListener implements Animation.AnimationListener
{
	final ToggleButton button;

	ToggleButtonAnimationListener(ToggleButton toggleButton)
	{
		super();
		this.button = toggleButton;
	}

	@Override
	public void onAnimationStart(Animation arg0)
	{
	}

	@Override
	public void onAnimationRepeat(Animation arg0)
	{
	}

	@Override
	public void onAnimationEnd(Animation arg0)
	{
		if (button.toggled)
		{
			button.toggleView.setVisibility(View.VISIBLE);
			button.untoggleView.setVisibility(View.INVISIBLE);
		}
		else
		{
			button.toggleView.setVisibility(View.INVISIBLE);
			button.untoggleView.setVisibility(View.VISIBLE);
		}
		// The toggle listener fires only when stateChanged is set, and the flag is cleared
		// afterwards, so an animation that changed nothing, or a second end event, reports no
		// toggle.
		if (button.toggleListener != null && button.stateChanged)
		{
			button.toggleListener.onToggle(button.toggled);
		}
		button.stateChanged = false;
	}
}
