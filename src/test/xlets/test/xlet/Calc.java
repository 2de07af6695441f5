package test.xlet;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

/** The remote interface B exports to A, with the objects it passes. */
public interface Calc extends Remote {
    /** a's value plus the others; the server changes its copy of a. */
    Box add(Box a, int[] others) throws RemoteException;

    /**
     * The client expects this to throw Refused carrying why as its message.
     */
    void refuse(String why) throws RemoteException, Refused;

    /**
     * Serializable so it crosses the call by copy; the caller's instance keeps its value.
     */
    class Box implements Serializable {
	public int value;

	public Box(int value) {
	    this.value = value;
	}
    }

    class Refused extends Exception {
	public Refused(String why) {
	    super(why);
	}
    }
}
