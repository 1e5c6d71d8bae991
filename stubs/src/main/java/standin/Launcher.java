// The launcher: does the host client's part. It logs in the stand-in session with the seed data,
// selects the target named on the command line and runs what is asked:
//   <command id> [item id]   the handler that a plugin.xml on the class path declares for the
//                            command, through org.eclipse.core.commands, with the item's latest
//                            revision selected (or the workflow task of that name)
package standin;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCComponentTaskType;
import com.teamcenter.rac.kernel.TCSession;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.commands.Category;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Launcher {
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: Launcher <command id> [item id]");
			System.exit(2);
		}
		start(args);
		// SWT dialogs of the plug-in run on this thread's display until their shells close;
		// Swing dialogs keep the program alive by themselves.
		Display display = Display.getCurrent();
		while (display != null && openShells(display)) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	private static boolean openShells(Display display) {
		for (Shell shell : display.getShells()) {
			if (shell.isVisible()) {
				return true;
			}
		}
		return false;
	}

	/** Logs in, selects the target and runs the command; returns the application it set up. */
	public static AbstractAIFUIApplication start(String... args) throws Exception {
		TCSession session = new TCSession();
		AbstractAIFUIApplication app = new AbstractAIFUIApplication(session, new AIFDesktop());
		AIFUtility.setCurrentApplication(app);
		if (args.length > 1) {
			app.setTargetComponents(new InterfaceAIFComponent[] { target(session, args[1]) });
		}
		runCommand(args[0], app);
		return app;
	}

	private static InterfaceAIFComponent target(TCSession session, String itemId) throws Exception {
		TCComponentItem item = ((TCComponentItemType) session.getTypeComponent("Item")).find(itemId);
		if (item == null) {
			// Not an item id: the workflow task of that name is selected.
			TCComponentTask task = ((TCComponentTaskType) session.getTypeComponent("EPMTask")).find(itemId);
			if (task != null) {
				return task;
			}
			throw new IllegalArgumentException("no item or task " + itemId + " in the seed data");
		}
		return item.getLatestItemRevision();
	}

	/** Runs the handler declared for the command id, as the host does when the menu is picked. */
	static void runCommand(String commandId, AbstractAIFUIApplication app) throws Exception {
		Map<String, String> names = new HashMap<String, String>();
		Map<String, String> handlers = new HashMap<String, String>();
		for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("plugin.xml"))) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.openStream())
					.getDocumentElement();
			NodeList commands = root.getElementsByTagName("command");
			for (int i = 0; i < commands.getLength(); i++) {
				Element e = (Element) commands.item(i);
				names.put(e.getAttribute("id"), e.getAttribute("name"));
			}
			NodeList declared = root.getElementsByTagName("handler");
			for (int i = 0; i < declared.getLength(); i++) {
				Element e = (Element) declared.item(i);
				handlers.put(e.getAttribute("commandId"), e.getAttribute("class"));
			}
		}
		if (!handlers.containsKey(commandId)) {
			throw new IllegalArgumentException("no handler declared for command " + commandId);
		}
		CommandManager manager = new CommandManager();
		Category category = manager.getCategory("standin");
		category.define("stand-in", null);
		Command command = manager.getCommand(commandId);
		command.define(names.get(commandId), null, category);
		command.setHandler((IHandler) Class.forName(handlers.get(commandId)).getDeclaredConstructor().newInstance());
		command.executeWithChecks(new ExecutionEvent(command, Collections.emptyMap(), null, app));
	}
}
