/*
 * Stand-in for Nokia's UI API class, which no registry serves: only what the game uses, a Canvas
 * that puts itself in full-screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
