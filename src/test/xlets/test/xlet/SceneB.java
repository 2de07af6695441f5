package test.xlet;

import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;

/** Application B's scene, shown for Scenes; it stays until B is destroyed. */
public class SceneB extends Scenario {
    protected void test() throws Exception {
	HScene scene = HSceneFactory.getInstance().getDefaultHScene();
	scene.setBounds(0, 0, 1000, 600);
	scene.setBackground(java.awt.Color.green);
	scene.setBackgroundMode(HScene.BACKGROUND_FILL);
	scene.setVisible(true);
	// Published so Scenes, which waits on this key, can check this scene against its own.
	test.Probe.put("SceneB.scene", scene);
    }
}
