package com.zallador.cis.server;

import com.zallador.cis.context.ILookupContext;
import com.zallador.cis.context.LookupContext;
import com.zallador.cis.server.serialization.SerAdapter;
import com.zallador.cis.server.serialization.SerSubsession;
import com.zallador.cis.server.util.INTERACTIONOBJECTInfo;
import com.zallador.cis.xmldata.IXMLDataManager;
import com.zallador.cis.xmldata.XMLDataManagerFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Holds the interaction models of one subsession, keyed "modelName/modelId", plus its lookup
 * context, class loader and lifecycle state (initialized, marked for destroy, destroyed).
 */
public class InteractionProcess implements IInteractionProcess {

  // Fields
  private Hashtable m_models;
  /**
   * Set by the first model ever created in this process and kept until destroy, even if that model
   * is later removed.
   */
  private Object m_firstInteractionObject = null;
  private IAdapter m_lastInteractionObject = null;
  private InteractionSession m_interactionSession;
  private InteractionProcess m_firstInteractionProcess;
  private String m_processId;

  private boolean m_markForDestroy;

  private ClassLoader m_loader;

  // Lookup context of this process
  private LookupContext m_lookupContext;
  
  /**
   * constructor for this object
   *
   * @param processId the id of the process
   * @param session the interaction session
   * @param loader the classloader for this process
   */
  public InteractionProcess(
    String processId,
    InteractionSession session,
    ClassLoader loader) {

    this(processId, session, loader, false);
  }

  public InteractionProcess(
    String processId,
    InteractionSession session,
    ClassLoader loader,
    boolean addINTERACTIONOBJECTInfo) {
    m_processId = processId;
    m_interactionSession = session;
    m_models = new Hashtable();

    // Create a new lookup context for the process
    m_lookupContext = new LookupContext();
    // Only when this flag is set is an INTERACTIONOBJECTInfo bound; setLastInteractionObject
    // updates page info only if it finds one.
    if (addINTERACTIONOBJECTInfo) {
      m_lookupContext.bind(
        "com.zallador.cis.INTERACTIONOBJECTInfo",
        new INTERACTIONOBJECTInfo());
    }

    m_loader = loader;

    // The lifecycle constants are declared at the bottom of the class; being static, they are
    // already set when a constructor runs.
    m_lifeCycleState = LCS_INITIALIZED;
  }

  /**
   * retuns the javaobject to the respective interactionmodel
   *
   * @param modelName the name fo the interaction model
   * @param modelId a id of the interaction model in case of multiple invocation of the interactionmodel
   * @return a object corresponding to the interactionobject
   */
  public Object getInteractionObject
    (String modelName, String modelId, String application) {
    return getInteractionObject
    (modelName, modelId, application, null);
  }

  /**
   * returns the java object to the respective interactionmodel
   *
   * @param modelName the name fo the interaction model
   * @param modelId a id of the interaction model in case of multiple invocation of the interactionmodel
   * @param application the application in whose context code will be running
   * @param pageFileName the name of the page file when the interaction view is generated
   * @return a object corresponding to the interactionobject
   */
  public Object getInteractionObject
    (String modelName, String modelId, String application, String pageFileName) {

    // Create a InteractionAdapterInitParams object
    InteractionAdapterInitParams initParams = new InteractionAdapterInitParams();
    initParams.application = application;
    initParams.pageFileName = pageFileName;

    // Delegate
    return getInteractionObject
    (modelName, modelId, initParams);
  }

  public Object getInteractionObject
    (String modelName, String modelId, InteractionAdapterInitParams initParams) {

    InteractionModel model = getInteractionAdapter
  (modelName, modelId, initParams);

    // A null here is not expected, because this path calls with createIfNotExist true and always
    // creates a missing model.
    if (model == null) {
      throw new Error("Shoud never happen!");
    }

    return model.getInteractionObject();
  }

  /**
   * check if a InteractionAdapter exists for the given mdoel name and model id. Throws no exception for non existing
   * adapters.
   *
   * @param modelName the name of the model
   * @param modelId the id of the model
   * @return true if the adapter exists
   */
  public boolean checkIfAdapterExists(String modelName, String modelId) {
    return getInteractionAdapterInternally(
      modelName,
      modelId,
      new InteractionAdapterInitParams(),
      false,
      false) !=
      null;
  }

  /**
   * Get the initialized interaction model for the given interaction object
   *
   * @param modelName the name fo the interaction model
   * @param modelId a id of the interaction model in case of multiple invocation of the interaction model
   * @param initParams the init parameters of the adapter
   * @return The intializes InteractionModel
   */
  public InteractionModel getInteractionAdapter(
    String modelName,
    String modelId,
    InteractionAdapterInitParams initParams) {

    return getInteractionAdapterInternally
  (modelName, modelId, initParams, false);
  }

  public InteractionModel createNewInteractionModel(
    String modelName,
    String modelId,
    InteractionAdapterInitParams initParams) {
    return getInteractionAdapterInternally
  (modelName, modelId, initParams, true);
  }

  /**
   * Get the interaction model, creating it if it does not exist yet.
   *
   * @param modelName the name of the interactionmodel
   * @param modelId the id of the interactionmodel
   * @param initParams the init parameters of the adapter
   * @param addUnique passed on when a new model is created
   * @return the initialized InteractionModel
   */
  private InteractionModel getInteractionAdapterInternally(
    String modelName,
    String modelId,
    InteractionAdapterInitParams initParams,
    boolean addUnique) {
    return getInteractionAdapterInternally
    (modelName, modelId, initParams, addUnique, true);
  }

  /**
   * Get the initialized interaction model for the given interaction object
   *
   * @param modelName the name fo the interaction model
   * @param modelId a id of the interaction model in case of multiple invocation of the interaction model
   * @param initParams the init parameters of the adapter
   * @param addUnique passed on when a new model is created
   * @param createIfNotExist -> true or false
   * @return The intializes InteractionModel
   */
  private InteractionModel getInteractionAdapterInternally(
    String modelName,
    String modelId,
    InteractionAdapterInitParams initParams,
    boolean addUnique,
    boolean createIfNotExist) {

    // A destroyed process only logs the error; it returns null when m_models has been cleared,
    // which destroy always does.
    if (m_lifeCycleState == LCS_DESTROYED) {
      ServerLog.append
  ("E", "ERROR in InteractionProcess.getInteractionModel: InteractionProcess is laready destroyed!");
      if (m_models == null) {
        return null;
      }
    }

    // In case the passed InteractionAdapterInitParams is null
    // create an empty object.
    if (initParams == null) {
      initParams = new InteractionAdapterInitParams();
    }

    // The key is name and id joined by "/", so a model "a" with id "b/c" and a model "a/b" with id
    // "c" share the key "a/b/c".
    Object model = m_models.get(modelName + "/" + modelId);

    // If the model is not found ... and we are
    // not allowed to create it then simply return null
    if (model == null && !createIfNotExist) {
      return null;
    }

    // A new model is built with initialize false here, unlike deserialize, which passes true.
    if (model == null) {
      return createInteractionModelInternally
    (modelName, modelId, initParams, addUnique, false);
    } else {
      if (createIfNotExist) {
        ((InteractionModel) model).setPageName(initParams.pageName);
        ((InteractionModel) model).setIsPopup(initParams.isPopup);
        ((InteractionModel) model).setApplication(initParams.application);
      }
      return (InteractionModel) model;
    }
  }

  /**
   * Get the InteractionModel for the given interaction object
   *
   * @param modelName the name fo the interaction model
   * @param modelId a id of the interaction model in case of multiple invocation of the interaction model
   * @return The intializes InteractionModel
   */
  public InteractionModel getInteractionModel
    (String modelName, String modelId) {
    // As in getInteractionAdapterInternally, a destroyed process logs and returns null once its
    // models are cleared.
    if (m_lifeCycleState == LCS_DESTROYED) {
      ServerLog.append
  ("E", "ERROR in InteractionProcess.getInteractionModel: InteractionProcess is laready destroyed!");
      if (m_models == null) {
        return null;
      }
    }

    return (InteractionModel) m_models.get(modelName + "/" + modelId);
  }
  /**
   * returns the master interactionobject first interactionobject.
   *
   * @return the first interaction object
   */
  public Object getMasterInteractionObject
    () {
    return m_firstInteractionObject;
  }

  /**
   * sets the first interactionprocess
   *
   * @param firstInteractionProcess the first interactionprocess
   */
  public void setFirstInteractionProcess
    (InteractionProcess firstInteractionProcess) {
    m_firstInteractionProcess = firstInteractionProcess;
  }

  /**
   * taken the javaobject from the first interactionmodel
   *
   * @param modelName the name of the interactionmodel
   * @param modelId a id of the interactionmodel
   * @return a object corresponding to the javaobject
   */
  public Object getInteractionObjectFromMaster
    (String modelName, String modelId) {
    // Without a first process, as in the first process itself unless set, there is no master to
    // ask and null is returned.
    if (m_firstInteractionProcess == null) {
      return null;
    } else {
      // This creates the model in the master process if it is not there yet.
      return m_firstInteractionProcess.getInteractionObject
    (modelName, modelId, (InteractionAdapterInitParams) null);
    }
  }

  /**
   * returns the interaction process id of this object
   *
   * @return the process id
   */
  public String getProcessId
    () {
    return m_processId;
  }

  /**
   * returns the interaction session id of this object
   *
   * @return the session id
   */
  public String getSessionId
    () {
    return m_interactionSession.getSessionId();
  }

  /**
   * returns the interactionsession object of this object
   *
   * @return the interactionsession object
   */
  public InteractionSession getSession
    () {
    return m_interactionSession;
  }

  /**
   * destroys the interaction prcess object and makes it unuseable. But the reference to this object has to be explictily
   * put to null in the servlet in order that the objectr can be removed from memory
   */
  public void destroy
    () {
    // Each model is destroyed on its own, and its Throwable is swallowed so one failing model
    // cannot stop the rest or the cleanup below.
    if (m_models != null) {
      Enumeration enumeration = m_models.elements();
      while (enumeration.hasMoreElements()) {
        try {
          InteractionModel model = (InteractionModel) enumeration.nextElement();
          if (model != null) {
            model.destroy();
          }
        } catch (Throwable e) {
        }
      }
    }
    // Check if there is a xmldata manager for the subsession...
    try {
      IXMLDataManager xmlDataManager =
        XMLDataManagerFactory.getInstance(getSessionId());
      if (xmlDataManager != null) {
        xmlDataManager.removeXMLData(m_processId);
      }
    } catch (Throwable e) {
    }

    m_models = null;
    m_firstInteractionProcess = null;
    // The session is told before the reference is dropped, so the session can remove this process
    // by its id.
    if (m_interactionSession != null) {
      m_interactionSession.destroyProcess(m_processId);
    }
    m_interactionSession = null;
    if (m_lookupContext != null) {
      m_lookupContext.releaseAllReferences();
    }
    m_lookupContext = null;
    m_loader = null;
    m_firstInteractionObject = null;
    m_lastInteractionObject = null;

    // The state is set last; later calls log an error and return null because the fields above are
    // null.
    m_lifeCycleState = LCS_DESTROYED;
  }

  /**
   * Destroy a model that is associated with this process If no model has been found, then we do not throw an error.
   *
   * @param modelName The name of the model
   * @param modelId The id of the model
   */
  public void destroyModel
    (String modelName, String modelId) {
    InteractionModel model =
      (InteractionModel) m_models.get(modelName + "/" + modelId);
    if (model == null) {
      return;
    }
    // The model is removed from the map before it is destroyed, so it is gone from the map even if
    // destroy throws.
    m_models.remove(modelName + "/" + modelId);

    model.destroy();
  }

  /**
   * Mark a specific adapter for destroy
   *
   * @param modelName The name of the model
   * @param modelId The id of the model
   */
  public void markAdapterForDestroy
    (String modelName, String modelId) {
    InteractionModel model =
      (InteractionModel) m_models.get(modelName + "/" + modelId);
    if (model == null) {
      return;
    }
    model.markForDestroy();
  }

  /**
   * Check if an adapter is marked for destroy
   *
   * @param modelName The name of the model
   * @param modelId The id of the model
   * @return true If the adapter has been marked for destroy
   */
  public boolean checkIfAdapterIsMarkedForDestroy
    (String modelName, String modelId) {
    InteractionModel model =
      (InteractionModel) m_models.get(modelName + "/" + modelId);
    if (model == null) {
      return false;
    }
    return model.getMarkedForDestroy();
  }

  /**
   * Mark this process for destroy.
   */
  public void markForDestroy
    () {
    // This sets both the lifecycle state and the flag that getMarkForDestroy reads.
    m_lifeCycleState = LCS_MARKED_FOR_DESTROY;
    m_markForDestroy = true;
  }

  /**
   * returns the markfordestroy flag
   *
   * @return the markfordestroy flag
   */
  public boolean getMarkForDestroy
    () {
    return m_markForDestroy;
  }

  /**
   * Check if this process has been marked for being destroyed. This can be over-ridden by subclasses.
   *
   * @return true if the object has been marked for destroy.
   */
  public boolean checkIfMarkedForDestroy
    () {
    return getMarkForDestroy();
  }

  /**
   * returns the lookup contexts for this objects
   *
   * @return an lookup context object
   */
  public ILookupContext getLookupContext
    () {
    return m_lookupContext;
  }

  /**
   * returns the process lookup object for this object
   *
   * @return lookupcontext object
   */
  public ILookupContext getProcessLookupContext() {
    return m_lookupContext;
  }

  /**
   * returns the session lookup context
   *
   * @return the lookupcotext object
   */
  public ILookupContext getSessionLookupContext() {
    if (m_lifeCycleState == LCS_DESTROYED) {
      ServerLog.append
  (
        "E",
          "ERROR in InteractionProcess.getSessionLookupContext: InteractionProcess is already destroyed and can not be used any more!");
      // After destroy the session reference is null, so null is returned rather than a
      // NullPointerException.
      if (m_interactionSession == null) {
        return null;
      }
    }

    return m_interactionSession.getLookupContext();
  }

  /**
   * sets the last interactionobject and updates the page info in the lookup context
   *
   * @param lastInteractionObject the last interactionobject
   */
  public void setLastInteractionObject
    (IAdapter lastInteractionObject) {

    INTERACTIONOBJECTInfo ii =
      (INTERACTIONOBJECTInfo) m_lookupContext.lookup(
        "com.zallador.cis.INTERACTIONOBJECTInfo",
        false);
    if (ii != null && lastInteractionObject instanceof Adapter) {
      String lastPageName = ii.getPageName();
      String currentPageName =
        ((Adapter) lastInteractionObject).findPageFileName();
      // Only the part before ".html" is kept, e.g. "page.html" becomes "page", so it compares with
      // the stored page name; an index of 0 leaves the name unchanged.
      int indexH = currentPageName.indexOf(".html");
      if (indexH > 0) {
        currentPageName = currentPageName.substring(0, indexH);
      }

      // notify about page change...
      ii.setNotifyChanged(
        currentPageName != null
          && lastPageName != null
          && !currentPageName.equals(lastPageName));
      ii.setPageName(currentPageName);
      // This must run before m_lastInteractionObject is replaced below, so the info gets the
      // previous object rather than the new one.
      ii.setPreviousInteractionObject(m_lastInteractionObject);
    }

    m_lastInteractionObject = lastInteractionObject;
  }

  /**
   * returns the last interactionob ject
   *
   * @return the last interaction object
   */
  public IAdapter getLastInteractionObject
    () {
    return m_lastInteractionObject;
  }

  /**
   * registers this process id as unique subsession id at the session
   */
  public void markAsUnique
    () {
    m_interactionSession.addUniqueSubsessionId(m_processId);
  }

  /**
   * serializes the wanted objects to the subsession object
   *
   * @param ppiod the subsession object to write to
   */
  void serialize
    (SerSubsession ppiod) {

    ppiod.setSubSessionId(m_processId);
    ppiod.passSessionContext
  (m_lookupContext.getContextMap());
    // One SerAdapter is written per model; deserialize rebuilds a model from each.
    Iterator iter = m_models.values().iterator();
    while (iter.hasNext()) {
      InteractionModel model = (InteractionModel) iter.next();
      model.serialize
    (ppiod.createSerAdapter());
    }
  }

  /**
   * restores the process id, the context and the interaction models from the subsession object
   *
   * @param ppiod the subsession object to read from
   */
  void deserialize
    (SerSubsession ppiod) {

    // The process id is replaced with the serialized one, but m_models keeps its keys, so existing
    // entries are not re-keyed.
    m_processId = ppiod.getSubSessionId();
    ppiod.depassSessionContext
  (m_lookupContext.getContextMap());

    Iterator iter = ppiod.getSerAdapters();
    while (iter.hasNext()) {
      SerAdapter serAdapter =
        (SerAdapter) iter.next();

      // Create a InteractionAdapterInitParams object
      InteractionAdapterInitParams adapterInitParams =
        new InteractionAdapterInitParams();
      adapterInitParams.setApplication(serAdapter.getApplication());
      adapterInitParams.setPageFileName(serAdapter.getPageFileName());
      // The page name is set from the model name, since the serialized adapter supplies no
      // separate page name.
      adapterInitParams.setPageName(serAdapter.getModelName());

      // Restored models are created with initialize true and then receive their state from the
      // SerAdapter.
      InteractionModel model =
        createInteractionModelInternally
  (
          serAdapter.getModelName(),
            serAdapter.getModelId(),
            adapterInitParams,
            false,
            true);
      model.deserialize
    (serAdapter);
    }

  }
  

  /**
   * Creates and initializes the interactionmodel for the given interaction object
   *
   * @param modelName the name of the interaction model
   * @param modelId a id of the interaction model in case of multiple invocation of the interactionmodel
   * @param initParams the init parameters of the adapter
   * @param addUnique boolean
   * @param initialize if the adapter should be initialized
   * @return the initialized interactionmodel
   */
  private InteractionModel createInteractionModelInternally(
    String modelName,
    String modelId,
    InteractionAdapterInitParams initParams,
    boolean addUnique,
    boolean initialize) {

    InteractionModel model =
      new InteractionModel(
        modelName,
        this,
        modelId,
        initParams,
        m_loader,
        addUnique,
        initialize);

    // The first model ever created becomes the master object, kept for getMasterInteractionObject.
    if (m_firstInteractionObject == null) {
      m_firstInteractionObject = model.getInteractionObject();
    }

    // A model already stored under this key is replaced without being destroyed.
    m_models.put(modelName + "/" + modelId, model);

    return model;
  }
  private static short LCS_INITIALIZED = 10;
  private static short LCS_MARKED_FOR_DESTROY = 20;
  private static short LCS_DESTROYED = 30;

  private short m_lifeCycleState;

}
