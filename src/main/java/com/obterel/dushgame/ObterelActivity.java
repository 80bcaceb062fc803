/*
 * Game activity that takes the lifecycle broadcasting of UraUnityPlayerActivity unchanged.
 */
package com.obterel.dushgame;

import com.jaltenia.unity.uraunityplayeractivity.UraUnityPlayerActivity;

public class ObterelActivity extends UraUnityPlayerActivity{
}
