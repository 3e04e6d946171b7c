/*
 * Serializable holder for one app-wide flag that starts false; the fixed serialVersionUID keeps
 * stored streams matching if fields change.
 */
package com.vf.fifa.data;

import java.io.Serializable;

public class ApplicationSettings implements Serializable {

    private static final long serialVersionUID = 7774976838615391444L;

    public boolean isTutorialShown = false;

}
