package test.xlet;

import org.bluray.system.RegisterAccess;

/** J14: the player's registers: a PSR read, a GPR written and read back. */
public class Registers extends Scenario {
    protected void test() throws Exception {
	RegisterAccess r = RegisterAccess.getInstance();
	int lang = r.getPSR(16);
	check(lang == (('e' << 16) | ('n' << 8) | 'g'), "PSR 16 " + Integer.toHexString(lang));
	int old = r.getGPR(4095);
	r.setGPR(4095, 0x12345678);
	check(r.getGPR(4095) == 0x12345678, "GPR 4095 " + Integer.toHexString(r.getGPR(4095)));
	r.setGPR(4095, old);
    }
}
