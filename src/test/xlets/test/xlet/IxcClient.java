package test.xlet;

import java.rmi.NotBoundException;

import org.dvb.io.ixc.IxcRegistry;

/**
 * The client (A): args[1] "call" looks up B's "calc" and calls it; "gone" checks that
 * it is no longer found once B has ended.
 */
public class IxcClient extends Scenario {
    protected void test() throws Exception {
	// args[1] is required; without it this throws.
	if (args[1].equals("gone")) {
	    try {
		IxcRegistry.lookup(context, "/1/4002/calc");
		check(false, "found after the server's end");
	    } catch (NotBoundException e) {
		check(!FileIo.contains(IxcRegistry.list(context), "/1/4002/calc"), "still listed");
	    }
	    return;
	}
	Calc calc = (Calc) IxcRegistry.lookup(context, "/1/4002/calc");
	// The stub must be a generated IxcProxy class defined in this xlet's own loader.
	check(calc.getClass().getName().indexOf("IxcProxy$") != -1
	      && calc.getClass().getClassLoader() == getClass().getClassLoader(), "proxy " + calc.getClass());
	Calc.Box a = new Calc.Box(2);
	// 2 + 3 + 4 = 9, and a stays 2: the server changed only its copy.
	Calc.Box sum = calc.add(a, new int[] { 3, 4 });
	check(sum.value == 9 && a.value == 2, "sum " + sum.value + ", argument " + a.value);
	try {
	    calc.refuse("no");
	    check(false, "no exception");
	} catch (Calc.Refused e) {
	    check(e.getMessage().equals("no"), "exception " + e);
	}
	String[] names = IxcRegistry.list(context);
	// "extra" is still listed here; the server unbinds it only on the test's later word.
	check(FileIo.contains(names, "/1/4002/calc") && FileIo.contains(names, "/1/4002/extra"), "list");
    }
}
