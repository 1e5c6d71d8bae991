// The launcher: does the host client's part. It logs in the stand-in session with the seed data,
// selects the target named on the command line and runs what is asked:
//   <command id> [item id]   the handler that a plugin.xml on the class path declares for the
//                            command, through org.eclipse.core.commands, with the item's latest
//                            revision selected (or the workflow task of that name)
//   form <item id>           the master form of the item's latest revision in the rendering class
//                            registered for its type (form-renderings.properties)
//   view <folder name>       the view that a plugin.xml declares, in a shell, with the folder
//                            (found by its object_name) handed to it as the page's selection
package standin;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.commands.open.OpenCommand;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCComponentQuery;
import com.teamcenter.rac.kernel.TCComponentQueryType;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCComponentTaskType;
import com.teamcenter.rac.kernel.TCSession;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.commands.Category;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Launcher {
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: Launcher <command id> [item id] | form <item id> | view <folder name>");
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
		// The client's temp folder name ends in a separator, as the plug-in's temp paths expect.
		String tmp = System.getProperty("java.io.tmpdir");
		if (!tmp.endsWith(java.io.File.separator)) {
			System.setProperty("java.io.tmpdir", tmp + java.io.File.separator);
		}
		TCSession session = new TCSession();
		AbstractAIFUIApplication app = new AbstractAIFUIApplication(session, new AIFDesktop());
		AIFUtility.setCurrentApplication(app);
		if (args[0].equals("form")) {
			new OpenCommand(app.getDesktop(), (TCComponent) target(session, args[1])).executeModeless();
			return app;
		}
		if (args[0].equals("view")) {
			showView(session, args[1]);
			return app;
		}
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

	/**
	 * Shows the view declared in plugin.xml as the host's page does: gives it a site whose page
	 * takes its selection listener, builds it in a shell (the shell's data is the view) and hands
	 * the listeners the named folder as the selection.
	 */
	static void showView(TCSession session, String folderName) throws Exception {
		TCComponent[] folders = ((TCComponentQuery) ((TCComponentQueryType) session.getTypeComponent("ImanQuery"))
				.find("文件夹...")).execute(new String[] { "名称" }, new String[] { folderName });
		if (folders.length == 0) {
			throw new IllegalArgumentException("no folder " + folderName + " in the seed data");
		}
		Element declared = null;
		for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("plugin.xml"))) {
			NodeList views = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.openStream())
					.getDocumentElement().getElementsByTagName("view");
			declared = views.getLength() > 0 ? (Element) views.item(0) : declared;
		}
		IViewPart view = (IViewPart) Class.forName(declared.getAttribute("class")).getDeclaredConstructor().newInstance();
		List<ISelectionListener> listeners = new ArrayList<ISelectionListener>();
		IWorkbenchPage page = (IWorkbenchPage) Proxy.newProxyInstance(Launcher.class.getClassLoader(),
				new Class<?>[] { IWorkbenchPage.class }, (proxy, method, args) -> {
					if (!method.getName().equals("addSelectionListener") || args.length != 1) {
						throw new UnsupportedOperationException("stand-in page: " + method);
					}
					listeners.add((ISelectionListener) args[0]);
					return null;
				});
		IViewSite site = (IViewSite) Proxy.newProxyInstance(Launcher.class.getClassLoader(),
				new Class<?>[] { IViewSite.class }, (proxy, method, args) -> {
					if (!method.getName().equals("getPage")) {
						throw new UnsupportedOperationException("stand-in view site: " + method);
					}
					return page;
				});
		view.init(site);
		Shell shell = new Shell(Display.getDefault());
		shell.setText(declared.getAttribute("name"));
		shell.setLayout(new FillLayout());
		shell.setData(view);
		view.createPartControl(shell);
		shell.setSize(800, 600);
		shell.open();
		for (ISelectionListener listener : listeners) {
			listener.selectionChanged(view, new StructuredSelection(folders[0]));
		}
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
