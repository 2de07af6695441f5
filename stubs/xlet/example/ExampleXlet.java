/*
 * The example disc's xlet (BDMV/JAR/00001.jar): shows a scene with one button, which prints a line
 * when actioned, and plays the title's auto-play playlist (telling when it starts and ends).
 */
package example;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.StartEvent;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.havi.ui.HDefaultTextLayoutManager;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HTextButton;
import org.havi.ui.event.HActionListener;

public class ExampleXlet implements Xlet, HActionListener, ControllerListener {

    private HScene scene;
    private HTextButton button;
    private Player player;

    public void initXlet(XletContext context) throws XletStateChangeException {
	System.out.println("ExampleXlet: initXlet");
	scene = HSceneFactory.getInstance().getDefaultHScene();
	button = new HTextButton("Press ENTER", 760, 490, 400, 100,
				 new Font("SansSerif", Font.BOLD, 40), Color.white, Color.blue, new HDefaultTextLayoutManager());
	button.setActionCommand("enter");
	button.addHActionListener(this);
	scene.add(button);
    }

    public void startXlet() throws XletStateChangeException {
	System.out.println("ExampleXlet: startXlet");
	scene.setVisible(true);
	button.requestFocus();
	try {
	    player = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001"));
	    player.addControllerListener(this);
	    player.start();
	} catch (Exception e) {
	    System.out.println("ExampleXlet: can't play the playlist: " + e);
	}
    }

    public void pauseXlet() {
	System.out.println("ExampleXlet: pauseXlet");
	if (player != null) {
	    player.stop();
	}
    }

    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
	System.out.println("ExampleXlet: destroyXlet");
	if (player != null) {
	    player.close();
	    player = null;
	}
	if (scene != null) {
	    scene.setVisible(false);
	    HSceneFactory.getInstance().dispose(scene);
	    scene = null;
	}
    }

    public void controllerUpdate(ControllerEvent e) {
	if (e instanceof StartEvent) {
	    System.out.println("ExampleXlet: playlist started");
	} else if (e instanceof EndOfMediaEvent) {
	    System.out.println("ExampleXlet: playlist ended");
	}
    }

    public void actionPerformed(ActionEvent e) {
	System.out.println("ExampleXlet: button actioned (" + e.getActionCommand() + ")");
    }
}
