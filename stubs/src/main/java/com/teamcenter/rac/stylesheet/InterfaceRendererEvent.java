// Stand-in for the host client's interface of a widget that switches between read-only and
// read-write.
package com.teamcenter.rac.stylesheet;

public interface InterfaceRendererEvent {
	void setReadOnly();

	void setReadWrite();
}
