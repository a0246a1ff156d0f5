/*
 * The start run: launches crazyBoom through Robolectric's activity lifecycle with the stand-ins
 * (the stand-in servers too), and prints what it shows and logs. Not a test: `mvn test -Dtest=GameLauncher` runs it.
 */
package com.cyroren.standin;

import android.view.ViewGroup;

import com.cyroren.crazyBoom.crazyBoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		StandInServers.start();
		crazyBoom game = Robolectric.buildActivity(crazyBoom.class).setup().get();
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		System.out.println("crazyBoom is " + (game.isFinishing() ? "finishing" : "running")
				+ ", on screen: " + content.getChildAt(0).getClass().getName());
	}
}
