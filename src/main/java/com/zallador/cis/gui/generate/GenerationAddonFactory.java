package com.zallador.cis.gui.generate;

import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.util.DelegateError;

import java.util.Vector;

/**
 * The class GenerationAddonFactory creates the IGenerationAddon's.<BR>
 * <BR>
 * Before <I>"getGenerationAddons()"</I> will be invoked
 * all classnames of the IGenerationAddon's must be added to the GenerationAddonFactory
 * in <I>"addGenerationAddonClassName()"</I>.<BR>
 * <BR>
 * The IGenerationAddon's will be created as new objects with every
 * invocation of <I>"getGenerationAddons()"</I>.<BR>
 *
 */
public class GenerationAddonFactory{
  private static GenerationAddonFactory s_instance = null;
  /**
   * Shared by all callers. Registration order is the order of the returned array.
   */
  private static Vector s_classNames = new Vector();

  /**
   * The <I>"addGenerationAddonClassName()"</I> method adds the classnames of the
   * IGenerationAddon's.<BR>
   * This method must be invoked before the <I>"getGenerationAddons()"</I> method
   * will be invoked.<BR>
   *
   * @param classname the classname of the IGenerationAddon's.
   */
  public static void addGenerationAddonClassName(String classname){
    // Duplicates are not filtered, so a class added twice is instantiated twice per call.
    s_classNames.add(classname);
  }
  /**
   * Creates a new instance of every registered IGenerationAddon class,
   * using the class loader of the interaction session manager if it is alive.<BR>
   *
   * @return the newly created IGenerationAddon's.
   */
  public static IGenerationAddon[] getGenerationAddons(){
		try {
      IGenerationAddon[] gas = new IGenerationAddon[s_classNames.size()];

      for (int i=0; i<gas.length; ++i){
        String classname = (String) s_classNames.get(i);

        // With a live session manager, its current class loader resolves the class, so add-ons
        // visible only there are found. Otherwise the loader of this class is used.
        if (InteractionSessionMgrFactory.isAlive())
          gas[i] = (IGenerationAddon) Class.forName(classname,false, InteractionSessionMgrFactory.getInteractionSessionMgr().findCurrentClassLoader()).newInstance();
        else
          gas[i] = (IGenerationAddon) Class.forName(classname).newInstance();
      }
      return gas;
		}
		catch (Throwable ex){
      // Any failure, such as an unknown class or one that is not an IGenerationAddon, is wrapped
      // in a DelegateError, and no partial array is returned.
      throw new DelegateError(ex);
		}
	}
  /**
   * A GenerationAddonFactory will be created the first time the
   * <I>"getInstance()"</I> method is invoked and
   * returned by this method.<BR>
   * Later the singleton will be returned.<BR>
   *
   * @return the singleton of the GenerationAddonFactory.
   */
  public GenerationAddonFactory getInstance(){
    if (s_instance == null)
      s_instance = new GenerationAddonFactory();
    return s_instance;
  }
  /**
   * A new GenerationAddonFactory will be created, if the
   * <I>"getInstance()"</I> method will be invoked the first time.<BR>
   */
  protected GenerationAddonFactory(){
  }
}
