/*
 * Wraps the Adapter base class in model-named methods that pass their arguments straight through
 * to the matching Adapter call and absorb ModelException, returning null or returning normally. It
 * also keeps a context menu across rounds. showPopupMenu records the menu for the current round,
 * getCISContextMenuItems reads it, and reactOnDataCollectionEnd moves it into a copy and clears
 * it, so getCISObjects1 returns the items of the menu from the last round that showed one.
 */
package com.zallador.cis.server;

import com.zallador.cis.context.SessionContext;
import com.zallador.cis.server.util.TREECollection;

public class Model extends Adapter {
	protected String m_interactionModelId;
	protected String m_modelName;
	/**
	 * Menu shown in the current round; assigned only after the Adapter call succeeds, and set back
	 * to null at every data-collection end.
	 */
	protected TREECollection m_casaContextMenu;
	/**
	 * Menu carried over from an earlier round; replaced only at a data-collection end that had a
	 * current menu, otherwise kept unchanged.
	 */
	private TREECollection m_casaContextMenuCopy;

	/**
	 * Each findModel overload calls the findAdapter overload with the same arguments and turns a
	 * ModelException into null, so callers see a failed lookup only as a null result.
	 */
	public Object findModel(String strModelCID) {
		try {
			return findAdapter(strModelCID);
		} catch (ModelException e) {
			return null;
		}
	}

	public Object findModel(String strModelCID, InteractionAdapterInitParams iaip) {
		try {
			return findAdapter(strModelCID, iaip);
		} catch (ModelException e) {
			return null;
		}
	}

	public Object findModel(String strModelCID, String strId) {
		try {
			return findAdapter(strModelCID, strId);
		} catch (ModelException e) {
			return null;
		}
	}

	public Object findModel(String strModelCID, String strId, InteractionAdapterInitParams iaip) {
		try {
			return findAdapter(strModelCID, strId, iaip);
		} catch (ModelException e) {
			return null;
		}
	}

	public Object findModel(Class adapterClass) {
		try {
			return findAdapter(adapterClass);
		} catch (ModelException e) {
			return null;
		}
	}

	public Object findModel(Class adapterClass, InteractionAdapterInitParams iaip) {
		try {
			return findAdapter(adapterClass, iaip);
		} catch (ModelException e) {
			return null;
		}
	}

	public Object findModel(Class adapterClass, String strId) {
		try {
			return findAdapter(adapterClass, strId);
		} catch (ModelException e) {
			return null;
		}
	}

	public Object findModel(Class adapterClass, String strId, InteractionAdapterInitParams iaip) {
		try {
			return findAdapter(adapterClass, strId, iaip);
		} catch (ModelException e) {
			return null;
		}
	}

	public String findModelId() {
		return findAdapterId();
	}

	public Adapter.CISAddons getCasabacAddons() {
		return getCISAddons();
	}

	/**
	 * The openCasabacPageInTarget overloads forward to openCISPageInTarget and drop any
	 * ModelException, so a failed open returns normally without any signal to the caller.
	 */
	public void openCasabacPageInTarget(String uri, String name) {
		try {
			openCISPageInTarget(uri, name);
		} catch (ModelException e) {
		}
	}

	public void openCasabacPageInTarget(String uri, String target, String targetFeatures) {
		try {
			openCISPageInTarget(uri, target, targetFeatures);
		} catch (ModelException e) {
		}
	}

	public void openCasabacPageInTarget(String uri, String target, String targetFeatures, String frame) {
		try {
			openCISPageInTarget(uri, target, targetFeatures, frame);
		} catch (ModelException e) {
		}
	}

	public SessionContext findCasabacSessionContext() {
		return findCISSessionContext();
	}

	public int getCasaFIELDTextIdMode() {
		return getCISFIELDTextIdMode();
	}

	/**
	 * Calls getCISContextMenuItems, which is declared below (unless a subclass overrides it), so
	 * the result comes from m_casaContextMenu.
	 */
	public Object[] getCasaContextMenuItems() {
		return getCISContextMenuItems();
	}

	/**
	 * Calls getCISObjects1 below, which reads the menu copy kept from the last data-collection
	 * end.
	 */
	public Object[] getCasaObjects1() {
		return getCISObjects1();
	}

	protected String findCasabacDirectory() {
		return findCISDirectory();
	}

	public void setCasabacSubPageRefresh(boolean needToRefresh) {
		try {
			setCISubPageRefresh(needToRefresh);
		} catch (ModelException e) {
		}
	}

	/**
	 * The includeModelInResponse overloads forward to includeAdapterInResponse with the same
	 * arguments and ignore ModelException.
	 */
	public void includeModelInResponse(String adapterId, boolean input) {
		try {
			includeAdapterInResponse(adapterId, input);
		} catch (ModelException e) {
		}
	}

	public void includeModelInResponse(String interactionPageId, String strAdapterId, boolean dataIn) {
		try {
			includeAdapterInResponse(interactionPageId, strAdapterId, dataIn);
		} catch (ModelException e) {
		}
	}

	public void includeModelInResponse(String interactionPageId,
			String strAdapterId,
			String frameName,
			String target,
			boolean dataIn) {
		try {
			includeAdapterInResponse(interactionPageId, strAdapterId, frameName, target, dataIn);
		} catch (ModelException e) {
		}
	}

	/**
	 * The field is written only after the Adapter setter returns, so if that setter throws
	 * ModelException the field keeps its previous value.
	 */
	public void setInteractionModelId(String aId) {
		try {
			super.setInteractionAdapterId(aId);
			m_interactionModelId = aId;
		} catch (ModelException e) {
		}
	}

	public void setModelName(String aName) {
		try {
			super.setAdapterName(aName);
			m_modelName = aName;
		} catch (ModelException e) {
		}
	}

	/**
	 * The menu is remembered only if the Adapter's showPopupMenu completes; on ModelException the
	 * previous menu stays in place.
	 */
	public void showPopupMenu(TREECollection menuCasa) {
		try {
			super.showPopupMenu(menuCasa);
			m_casaContextMenu = menuCasa;
		} catch (ModelException e) {
		}
	}

	/**
	 * Returns null when no menu was shown since the last data-collection end, or when reading the
	 * items throws ModelException.
	 */
	public Object[] getCISContextMenuItems() {
		try {
			if (m_casaContextMenu == null)
				return null;

			return m_casaContextMenu.getItems();
		} catch (ModelException e) {
			return null;
		}
	}

	public Object[] getCISObjects1() {
		try {
			if (m_casaContextMenuCopy == null)
				return null;

			return m_casaContextMenuCopy.getItems();
		} catch (ModelException e) {
			return null;
		}
	}

	/**
	 * The Adapter handling runs first, then the menu rotates. Example: showPopupMenu(M) followed
	 * by this call leaves copy = M and current = null. If a later round shows no menu, the copy
	 * stays M.
	 */
	public void reactOnDataCollectionEnd() {
		super.reactOnDataCollectionEnd();

		if (m_casaContextMenu == null)
			m_casaContextMenu = null;

		else
			m_casaContextMenuCopy = m_casaContextMenu;

		m_casaContextMenu = null;
	}

}
