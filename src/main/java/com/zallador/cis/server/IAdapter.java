package com.zallador.cis.server;

import com.zallador.cis.server.serialization.ISerAdapter;

import java.util.Map;
import java.util.Set;

/**
 * The server side model of a page as the interaction model runs it (see Adapter): it is created
 * with the values of its page, told about each phase of a request and asked for its data.
 */
public interface IAdapter
{
	//--- Values passed when the adapter is created or requested ---

	public void setInteractionProcess(IInteractionProcess interactionProcess);

	/**
	 * InteractionModel's constructor sets id, name, application, page, popup flag, init parameters
	 * and process before it calls init().
	 */
	public void setInteractionAdapterId(String interactionAdapterId);

	public void setAdapterName(String adapterName);

	public void setApplication(String application);

	public void setPageName(String pageName);

	public void setPageFileName(String pageFileName);

	public void setPageURL(String pageURL);

	public void setIsPopup(boolean isPopup);

	public void setPageInitParamMap(Map pageInitParamMap);

	/**
	 * Set to the adapter itself only when its model is created as the current adapter.
	 */
	public void setCurrentlyProcessedAdapter(IAdapter adapter);

	public void setCurrentlyRequestedAdapter(IAdapter adapter);

	//--- Life cycle and phases of a request ---

	public void init();

	/**
	 * Called from InteractionModel.destroy, after which the model drops its reference to the
	 * adapter.
	 */
	public void destroy();

	public void activate(String sessionId, String processId, String modelId);

	public void passivate(String sessionId, String processId, String modelId);

	/**
	 * Gets a RequestInfo built from the request id.
	 */
	public void reactOnRequestProcessingStart(RequestInfo requestInfo);

	public void reactOnDataTransferStart();

	public void reactOnDataTransferEnd();

	public void reactOnInvokePhaseStart();

	public void reactOnInvokePhaseEnd();

	public void processAsDefault();

	public void reactOnMFWorkplaceActivityStart();

	public void reactOnMFWorkplaceActivityRestart();

	public void reactOnDataCollectionStart();

	public void reactOnDataCollectionEnd();

	//--- Errors of the phases: true means the error is thrown on ---

	public boolean handleErrorDuringInitPhase(Throwable t);

	public boolean handleErrorDuringSetPhase(Throwable t);

	public boolean handleErrorDuringInvokePhase(Throwable t);

	/**
	 * Also called when reactOnRequestProcessingStart fails; there the error is rethrown whatever
	 * the result.
	 */
	public boolean handleErrorDuringGetPhase(Throwable t);

	//--- Data ---

	public IFilterDataCollection findFilterDataCollection();

	/**
	 * Passed along with every access path check while the response data is collected.
	 */
	public Set findAccessPathExtensions();

	public AdditionalAdapterInResponse[] findAdditionalAdaptersInRepsonse();

	public String findPageApplication();

	public String findPageFileName();

	public String getXMLDataMode();

	public void serialize(ISerAdapter serAdapter);

	public void deserialize(ISerAdapter serAdapter);
}
