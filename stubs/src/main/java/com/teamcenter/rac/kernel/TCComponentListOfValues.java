// Stand-in for the host server's list of values: lov_name, lov_values[] and, where they differ, lov_value_descriptions[] in the seed data.
package com.teamcenter.rac.kernel;

public class TCComponentListOfValues extends TCComponent {
	public ListOfValuesInfo getListOfValues() throws TCException {
		String[] values = getTCProperty("lov_values").getStringArrayValue();
		String[] displays = getTCProperty("lov_value_descriptions").getStringArrayValue();
		return new ListOfValuesInfo(values, displays.length == values.length ? displays : values);
	}

	@Override
	public String toString() {
		return TCComponent.display(value("lov_name"));
	}
}
