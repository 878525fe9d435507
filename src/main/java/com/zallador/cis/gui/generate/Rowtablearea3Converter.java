package com.zallador.cis.gui.generate;

/**
 * Class to get the griddataprop3 from griddataprop2 of the flexline
 */
class Rowtablearea3Converter {
	/**
	 * Never null after construction, because the constructor replaces null with "".
	 */
	private String m_griddataprop2;

	Rowtablearea3Converter(String griddataprop2) {
		m_griddataprop2 = griddataprop2;

		if (m_griddataprop2 == null)
			m_griddataprop2 = "";
	}

	/**
	 * @return the griddataprop3
	 */
	String getGriddataprop3() {
		try {
			 // Dots become underscores, then "rows" is appended, e.g. "a.b" gives "a_brows", and a
			 // null input gives "rows".
			 return m_griddataprop2.replaceAll("\\.", "_") + "rows";
		} catch (Rowtablearea3ConverterException e) {
		}

		return null;
	}

	/**
	 * @return the headerprop3
	 */
	String getHeaderFlexlineInfoprop() {
		try {
			// e.g. "a.b" gives "a_brows.hcontent".
			return getGriddataprop3() + ".hcontent";
		} catch (Rowtablearea3ConverterException e) {
		}

		return null;
	}
	
	/**
	 * @return the contentprop3
	 */
	String getContentFlexlineInfoprop() {
		try {
			// The content path has a leading slash, e.g. "a.b" gives "/a_brows.content", while the
			// header path has none.
			return "/" + getGriddataprop3() + ".content";
		} catch (Rowtablearea3ConverterException e) {
		}

		return null;
	}
}
