/*
 * Supplies a grid with five fixed rows, each holding a first name, a last name and an optional
 * style string, where only the second row carries a style and the others leave it null.
 */
package com.zallador.cis.test;

public class ColoredTextGridAdapter extends com.zallador.cis.server.Adapter {

	public ColoredTextGridAdapter() {
		super();
	}

	/**
	 * Row type; as a non-static inner class, each row belongs to an enclosing adapter, which
	 * getLines supplies implicitly.
	 */
	public class Line extends com.zallador.cis.server.util.SelectableLine {
		String m_firstName;
		String m_lastName;
		String m_color;

		public Line(String firstName, String lastName, String color) {
			super();
			m_firstName = firstName;
			m_lastName = lastName;
			m_color = color;
		}
		public String getFirstName() { return m_firstName; }
		public String getLastName() { return m_lastName; }
		public String getColor() { return m_color; }
	}

	/**
	 * Builds a new array and new rows on every call.
	 */
	public Line[] getLines() {
//KEEP-BLOCK ColoredTextGridAdapter 10
		Line[] lines = {
			new Line("Hans", "Mustermann",  null                                  ),
			new Line("Hans", "Mustermann",  "color: #FF0000; font-weight: bold"   ),
			new Line("Hans", "Mustermann",  null                                  ),
			new Line("Hans", "Mustermann",  null                                  ),
			new Line("Hans", "Mustermann",  null                                  ),
		};
		return lines;
//END-KEEP-BLOCK
	}

	
	
}

/* END OF ColoredTextGridAdapter */
