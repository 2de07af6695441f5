package test.xlet;

import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

import javax.tv.service.selection.ServiceContextFactory;

/** Title 2's auto-start application: reports the title it was started in and its content handlers. */
public class TitleStarted extends Scenario {
    protected void test() throws Exception {
	TitleContext tc = (TitleContext) ServiceContextFactory.getInstance().getServiceContext(context);
	test.Probe.put("TitleStarted.title", ((Title) tc.getService()).getLocator().toExternalForm());
	test.Probe.put("TitleStarted.handlers", String.valueOf(tc.getServiceContentHandlers().length));
    }
}
