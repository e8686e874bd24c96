/*
 * Runs the driver's main screen: it shows either the driver profile card or the assigned ride and
 * sends status, ride, code, report and arrival requests through HttpTask, each with a listener
 * object that receives this activity. A background tracking service (AService) is started and
 * bound, and messages sent to it carry replyMessenger so its replies reach MainMessageHandler.
 * Message type 5 carries the poll interval and type 6 carries the current ride as JSON. Driver
 * status and current ride live both in SessionStore and in the in-memory sessionData map, and
 * setDriverStatus and setCurrentService update the two together. onCreate must bind views and
 * create uiHelper and networkMonitor before refreshMainView or any button handler runs.
 */
package com.taltadex.driverapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.taltadex.driverapp.alerts.HttpTask;
import com.taltadex.driverapp.alerts.ImageLoadTask;
import com.taltadex.driverapp.alerts.NetworkMonitor;
import com.taltadex.driverapp.alerts.RideData;
import com.taltadex.driverapp.alerts.SessionStore;
import com.taltadex.driverapp.alerts.SoundAlerter;
import com.taltadex.driverapp.tracker.AService;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Package-private fields and final methods can be reached from other classes in this package, and
 * every listener built here is given this activity.
 */
public class MainActivity extends android.support.v7.a.f {

    private TextView addressText;
	private TextView commentsText;
	private TextView distanceText;
	private TextView requestByText;
	private TextView driverNameText;
	private TextView lateralText;
    private TextView currentOpText;
    private TextView statusServerView;

	private Button changeStatusButton;
	private Button finishServiceButton;

	Button tryAgainButton;
	
	private LinearLayout moreOptionsLayout;
	private LinearLayout minProfileLayout;
	private LinearLayout serviceOptionsLayout;
    private LinearLayout serviceLayout;
    private LinearLayout confirmOptionsLayout;
    
	/**
	 * Set as replyTo on every message sent to the tracking service, so that service's replies are
	 * handled for this activity.
	 */
	final Messenger replyMessenger = new Messenger(new MainMessageHandler(this));

	private android.support.v7.a.a_2 actionBar;
	private HashMap sessionData;
	private SessionStore sessionStore;
	private NetworkMonitor networkMonitor;
	
    private Menu optionsMenu;

	/**
	 * Null means no ride is assigned; refreshMainView, the options menu and the ride request
	 * methods all branch on it.
	 */
	RideData currentService = null;
	/**
	 * Set by the confirm and decline buttons so a second tap sends no second request; cleared by
	 * resetToBusy, handleNewService and by a tap while offline.
	 */
	boolean actionInProgress;
	private boolean serviceBound;
	/**
	 * When true, refreshMainView also records the driver as available or busy as a ride ends or
	 * starts.
	 */
	boolean updateStatusOnService = false;
	/**
	 * Chooses between speaking the ride details and playing the alert sound in handleNewService,
	 * and is passed to toggleTts by applySpeechSetting.
	 */
	boolean showNewServiceAlert = false;
	boolean driverLoaded = false;
	boolean connected = false;
	boolean canCallCustomer = false;

	private CountDownTimer countDownTimer;
	/**
	 * Zero in either coordinate is taken as "no position yet" by updateDistance.
	 */
	private double latitude = 0;
	private double longitude = 0;

	SoundAlerter uiHelper; // helper for device UI stuff
	/**
	 * The value sent with message type 5; refreshMainView sets it to idlePollInterval with no ride
	 * and to busyPollInterval with one.
	 */
	private int activePollInterval = 30000;
	int idlePollInterval = 30000;
	int busyPollInterval = 15000;
	/**
	 * Length in milliseconds of the countdown started for a newly offered ride, which ticks each
	 * 1000 ms.
	 */
	int countDownMs = 15000; 
	
	   TextView countDownText;
	  
	Spinner serviceOptionsSpinner;
    Messenger serviceMessenger = null;
	TextView additionalNoteText;
	
	private void showMoreOptions() {
		moreOptionsLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideMoreOptions() {
		moreOptionsLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Creates a new number-only input on each call and replaces the view on the cached builder, so
	 * a reopened dialog never shows an old input; the positive button hands that input to
	 * InputDialogListener.
	 */
	final void showCodeDialog(){
		final EditText codeInput = new EditText(this);    
		codeInput.setHint(getString(R.string.code));
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		if(codeDialogBuilder==null){
			codeDialogBuilder = new AlertDialog.Builder(this);
		}
		codeDialogBuilder.setView(codeInput);
		codeDialogBuilder.setTitle(getString(R.string.insert_code));
		codeDialogBuilder.setMessage(getString(R.string.insert_code_passenger));
		codeDialogBuilder.setPositiveButton(getString(R.string.validate), new InputDialogListener(this, codeInput));
	
		codeDialogBuilder.setNegativeButton(getString(R.string.close),  new ExitCancelListener(this));
		codeDialogBuilder.show();
	}
	
	private AlertDialog.Builder codeDialogBuilder;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		optionsMenu = menu;
		
        MenuItem itemExitApp = menu.findItem(R.id.itemExitApp);
        MenuItem itemLogout = menu.findItem(R.id.itemLogout);

        if (currentService == null) {
        	itemExitApp.setVisible(true);
        	itemLogout.setVisible(true);
        } else {
        	itemExitApp.setVisible(false);
        	itemLogout.setVisible(false);
        }

		return true;
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		sessionStore = new SessionStore(getApplicationContext());
	    if (!sessionStore.isLoggedIn()) {
	    	finish();
	    } else {
	    	sessionData = sessionStore.getSession();
    		refreshConnection();
	    }
	}

	private void showFinishDialog() {
		// Built only once; title, message and listeners stay fixed, so later calls just show it
		// again.
		if(finishDialogBuilder==null){
			finishDialogBuilder = new AlertDialog.Builder(this);
			finishDialogBuilder.setTitle(getString(R.string.finalize_service));
			finishDialogBuilder.setMessage(getString(R.string.are_you_sure_to_finish));
			finishDialogBuilder.setPositiveButton(getString(R.string.yes),  new FinishServiceListener(this));
			finishDialogBuilder.setNegativeButton(getString(R.string.no), new DialogCancelListener(this));
		}
		finishDialogBuilder.show();
	}

	private AlertDialog.Builder finishDialogBuilder = null;

	/**
	 * Hides the countdown and silences the alert before the "accepted" status goes to
	 * ServiceActionListener.
	 */
	private void acceptServiceRequest(){
		countDownText.setVisibility(View.GONE);
		uiHelper.stopSound();
		updateServiceStatus("accepted");
	}
	
	private AlertDialog.Builder reportDialogBuilder = null;

	/**
	 * The ride is cleared only after updateServiceStatus, because that call reads the ride's id
	 * and type to build its request URL.
	 */
	final void cancelServiceRequest(){	
		countDownText.setVisibility(View.GONE);
		uiHelper.stopSound();
		if(currentService==null){
			refreshMainView();
		}
		updateServiceStatus("canceled");
		currentService = null;
	}

	/**
	 * Uses the live position when one is known and the ride's stored distance otherwise; any
	 * exception leaves the previous text in place.
	 */
	private void updateDistance(){
		try {
			if(currentService!=null){
				if(latitude!=0 && longitude!=0){
					distanceText.setText(currentService.distanceFrom(latitude,longitude)+" Km");	
				}else{
					distanceText.setText(currentService.getDistance()+" Km");
				}
			}
		} catch (Exception e) {
		}

	}

	private void closeApp() {
		finish();
	}

	/**
	 * A new builder is made on each call; the positive button goes to
	 * LocationSettingsClickListener and the negative to MainCancelListener.
	 */
	private void showGpsDisabledDialog() {
		AlertDialog.Builder  builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.gps_disable);
		builder.setMessage(R.string.enable_gps);
		builder.setPositiveButton("Settings",new LocationSettingsClickListener(this));
		builder.setNegativeButton(R.string.cancel,  new MainCancelListener(this));
 		builder.show();
	}

	private void refreshServiceInfo() {
		if (currentService != null) {
			addressText.setText(currentService.getAddress());
            commentsText.setText(currentService.getComments());
            requestByText.setText(currentService.getRequestByName());

			updateDistance();
		}
	}

	/**
	 * Any running timer is cancelled first so two countdowns never tick at once when a second ride
	 * arrives.
	 */
	private void startCountDown() {
		if(countDownTimer!=null){
			countDownTimer.cancel();
			countDownTimer = null;
		}

		countDownTimer = new ServiceCountdownTimer(this, countDownMs, 1000).start();
	}

	/**
	 * Drops the ride, unlocks the action buttons, records and shows busy; layout visibility beyond
	 * the option panels is left as it was.
	 */
	final void resetToBusy() {
		hideConfirmOptions();
		showMoreOptions();
		currentService = null;
		actionInProgress = false;
		setDriverStatus("busy");
		setBusyUi();
	}
	
	
	/**
	 * Before driver data has loaded it shows the error and the retry button; after that it retries
	 * the pending-service check with manually set to false.
	 */
	final void showLoadError() {
		if(!driverLoaded){
			currentOpText.setText(getString(R.string.error_loading));
			tryAgainButton.setVisibility(View.VISIBLE);
		}else{
			loadPendingService(false);
		}
	}
	
	/**
	 * Starts the tracking service first when it isn't running, so the bind attaches to a started
	 * service. The icon and status colors update only when the service reports a connection.
	 */
	private void refreshConnection() {
		if (AService.isRunning()) {
			bindTracker();
		} else {
			startTracking();
			bindTracker();	
		}
		
		if (AService.isConnected()) {
			updateConnectionIcon(true);
			
			if(sessionData.get("current_status").equals("available")){
			    setAvailableUi();
			}else{
			    setBusyUi();
			}
		}
		// A ride is rebuilt from the stored JSON only when none is held in memory, so an in-memory
		// ride is never overwritten.
		if(sessionData!=null){
			if(sessionData.get("current_service")!=null && currentService == null){
				currentService = new RideData();
				try {
					currentService.setRide(new JSONObject((String)sessionData.get("current_service")));
					refreshMainView();
				} catch (JSONException e) {
				}
			}
		}
	}

	private void startTracking() {
		Intent serviceIntent = new Intent(this, AService.class);
		startService(serviceIntent);
	}

	/**
	 * Unbinds before stopping so the service is sent its type 2 message while still connected.
	 */
	private void stopTracking() {
		unbindTracker();
		Intent serviceIntent = new Intent(this, AService.class);
		stopService(serviceIntent);
	}

	/**
	 * Switches to the accept/decline panel and replaces any held ride with the offered one; the
	 * requester name is not filled here and the distance is the ride's stored value.
	 */
	private void showNewService(JSONObject service){
		showConfirmOptions();
		hideMoreOptions();
		showServiceLayout();
		
		currentService = new RideData();
		currentService.setRide(service);
        
		addressText.setText(currentService.getAddress());
		commentsText.setText(currentService.getComments());
		distanceText.setText(currentService.getDistance());
		
		countDownText.setVisibility(View.VISIBLE);
		startCountDown();
	}

	/**
	 * Posts the report against the current ride's id, so a ride must be assigned; the response
	 * goes to ReportResponseListener.
	 */
	void reportIssue(String comments, int type) {
		uiHelper.showProgress(getString(R.string.wait_a_moment));
		HttpTask request = new HttpTask(
		      "https://api.example/v1/auto-services/" + currentService.getId(),
		      "POST",
		      new ReportResponseListener(this));

		request.setCredentials(sessionData);
		request.addParam("type", String.valueOf(type));
		request.addParam("comments", comments);
		request.addParam("option", "report-issue");
		request.execute();
	}

	/**
	 * A new layout, input and spinner are made on each call while the builder is reused, so every
	 * setting, the message included, is set again before showing.
	 */
	void showReportDialog(boolean canceledByCustomer, String reason){
		LinearLayout reportLayout = new LinearLayout(this);
		reportLayout.setOrientation(LinearLayout.VERTICAL);
		final EditText commentsInput = new EditText(this);   
		final Spinner issueTypeSpinner = new Spinner(this);
		commentsInput.setHint(getString(R.string.comments));

		reportLayout.addView(issueTypeSpinner);
		reportLayout.addView(commentsInput);
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.issues_type, android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    issueTypeSpinner.setAdapter(adapter);
	    
		if(reportDialogBuilder==null){
			reportDialogBuilder = new AlertDialog.Builder(this);
		}
		reportDialogBuilder.setView(reportLayout);
		reportDialogBuilder.setTitle(getString(R.string.report_issue));
		reportDialogBuilder.setPositiveButton(getString(R.string.send), new SpinnerInputDialogListener(this, commentsInput, issueTypeSpinner));
		
		reportDialogBuilder.setNegativeButton(getString(R.string.close), new MainDialogCancelListener(this));
		
		// When the customer cancelled, the reason label goes both into the dialog message and into
		// the red note on the main screen.
		if(canceledByCustomer){
			// The cancel reason code is turned into a label by the ride, once for the message and
			// once for the note.
			reportDialogBuilder.setMessage(getString(R.string.service_canceled_by_customer)+" "+currentService.getCancelReasonLabel(reason,this));
			additionalNoteText.setTextColor(getResources().getColor(R.color.red_light));
			additionalNoteText.setText("("+currentService.getCancelReasonLabel(reason,this)+")");
		}else{
			reportDialogBuilder.setMessage(getString(R.string.report_issue_note));
		}
		
		reportDialogBuilder.show();
	}

	// if the message type is 5 (pollInterval) then send the polling
	// interval as arg1.
	// if the message type is 6 (ServiceData) then sent the pending service as
	// data

	private void sendMessage(int messageType) {
		// Nothing is sent until both the bind call has been made and the service messenger has
		// arrived; refreshMainView sends types 5 and 6 again on its next run.
		if (!serviceBound)
			return;
		if (serviceMessenger == null)
			return;
		try {
			Message msg = null;
			if (messageType == 5) {
				// The poll interval travels in arg1 and arg2 is unused.
				msg = Message.obtain(null, 5, activePollInterval, 0);
			} else if (messageType == 6) {
				if (currentService != null) {
					msg = Message.obtain(null, 6, currentService.toJson());
				} else {
					msg = Message.obtain(null, 6, null);
				}
			}
			// Any other message type builds no message and sends nothing.
			if (msg != null) {
				msg.replyTo = replyMessenger;
				serviceMessenger.send(msg);
			}
		} catch (RemoteException e) {
			// There is nothing special we need to do if the service
			// has crashed.
		}
	}

	/**
	 * Any status other than "enable" counts as disabled and opens the settings dialog; an
	 * exception, such as a menu not yet prepared, is shown as a toast.
	 */
	void updateGpsIcon(String status){
		try {
    		MenuItem gpsItem = optionsMenu.findItem(R.id.itemGPSStatus);
    		
    		if(status.equals( "enable")){
    			gpsItem.setIcon(R.drawable.gps_green);
    		}else{
    			gpsItem.setIcon(R.drawable.gps_white);
    			showGpsDisabledDialog();
    		}
    		
	      } catch (Exception e) {
	         Toast.makeText(getApplicationContext(), "error:"+e.getMessage(), Toast.LENGTH_SHORT).show();
	      }
	}

	/**
	 * Shows progress and a checking message; the manually flag is passed on to
	 * PendingServiceListener with the response.
	 */
	void loadPendingService(boolean manually) {
		uiHelper.showProgress(getString(R.string.wait_a_moment));
		currentOpText.setText(getString(R.string.checking_for_service));
		HttpTask request = new HttpTask("https://api.example/v1/drivers/", "POST", new PendingServiceListener(this, manually));
		request.setCredentials(sessionData);
		request.addParam("user_id", (String) sessionData.get("_id"));
		request.addParam("option", "pending-service");
		request.execute();
	}

	void parseLocation(String location){
		// The input is "longitude,latitude". For example, "-66.9,10.5" gives longitude -66.9 and
		// latitude 10.5. Fewer than two parts or a non-numeric part throws.
		String[] geoPoints = location.split(",");
		latitude = Double.parseDouble(geoPoints[1]);
	    longitude =	Double.parseDouble(geoPoints[0]);
	    // Refreshes the distance text at once with the new position.
	    updateDistance();
	}
	
	/**
	 * Changes both the menu icon and the status line, so the line shows connected or reconnecting.
	 */
	void updateConnectionIcon(boolean connected) {
		MenuItem connectionIcon = optionsMenu.findItem(R.id.itemConnectionStatus);
		if (connected) {
			connectionIcon.setIcon(R.drawable.world_green);
			currentOpText.setText(getString(R.string.connected));
		} else {
			connectionIcon.setIcon(R.drawable.world_white);
			currentOpText.setText(getString(R.string.reconnecting));
		}
	}


	/**
	 * Only sends the request; the local status is left alone here, and the requested status goes
	 * to StatusUpdateListener with the response.
	 */
	final void updateDriverStatus(String status) {
		uiHelper.showProgress(getString(R.string.wait_a_moment));
		HttpTask request = new HttpTask(
		      "https://api.example/v1/drivers/" + sessionData.get("_id"), 
		      "POST", 
		      new StatusUpdateListener(this, status));
		
		request.setCredentials(this.sessionData);
		request.addParam("user_id", (String) sessionData.get("_id"));
		request.addParam("status", status);
		request.addParam("option", "update-status");
		request.execute();
	}

	final void updateServiceStatus(String status) {
		uiHelper.showProgress(getString(R.string.wait_a_moment));
		
		// Auto-service rides use a different endpoint; in both cases the ride id is appended to
		// the path.
		String url = "https://api.example/v1/services/";
		if(currentService!=null){
			if (currentService.isAutoService()) {
				url = "https://api.example/v1/auto-services/";
			}

			HttpTask request = new HttpTask(
			      url + currentService.getId(), 
			      "POST",
			      new ServiceActionListener(this, status));

			if(currentService!=null){
				request.setCredentials(this.sessionData);
				request.addParam("enterprise",(String) sessionData.get("enterprise"));
				request.addParam("status", status);
				request.addParam("option", "update-service");
				request.execute();
			}
		}
		
	}

	/**
	 * Sends the entered code as a GET parameter against the current ride, with the answer handled
	 * by CodeValidationListener.
	 */
	final void verifyCode(String code){
		uiHelper.showProgress(getString(R.string.wait_a_moment));
		HttpTask request = new HttpTask(
	      "https://api.example/v1/auto-services/" + currentService.getId(), 
	      "GET", 
	      new CodeValidationListener(this));
		
		request.setCredentials(this.sessionData);
		request.addParam("code", code);
		request.addParam("option", "verify-code");
		request.execute();
	}
	
	/**
	 * Writes both the stored session and the in-memory map so later reads of sessionData agree
	 * with what is saved.
	 */
	final void setDriverStatus(String status) {
		sessionStore.setCurrentStatus(status);
		sessionData.put("current_status",status);
	}

	/**
	 * Fetches driver preferences; the result goes to SettingsFetchListener.
	 */
	final void getPreferences(){
		currentOpText.setText(getString(R.string.loading_pref));
		HttpTask request = new HttpTask("https://api.example/v1/drivers/", "GET",
				new SettingsFetchListener(this));
		
		request.setCredentials(sessionData);
		request.addParam("user_id", (String) sessionData.get("_id"));	
		request.addParam("option", "preferences");
		request.execute();
	}
	
	/**
	 * Passing null clears the stored ride in both places.
	 */
	private void setCurrentService(String currentService) {
		sessionStore.setCurrentService(currentService);
		sessionData.put("current_service",currentService);
	}

	/**
	 * Unlocks actionInProgress so the driver can answer the new ride. Malformed JSON, or a ride
	 * missing address or comments while speech is on, drops the offer without any message.
	 */
	final void handleNewService(String serviceAsString){
		try {
			JSONObject service = new JSONObject(serviceAsString);
			actionInProgress = false;
			if (showNewServiceAlert) {
				String serviceText = getString(R.string.new_service)+" "+service.getString("address")+" "+service.getString("comments");
				uiHelper.speak(serviceText);
			}else{
				uiHelper.playNewServiceAlert(true);	
			}

			showNewService(service);
		} catch (JSONException e) {
		}
	}
	
	final void ignoreMessage(String data) {
	}

	final void checkGps(){
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			updateGpsIcon("enable");
		} else {
			updateGpsIcon("disable");
		}
	}

	/**
	 * Both "type" and "value" are required; only "canceled-service" acts, and its value is the
	 * cancel reason passed to the report dialog.
	 */
	final void handleServiceEvent(String event){
		JSONObject json;
		
		try {
			json = new JSONObject(event);
			String type = json.getString("type");
			String value = json.getString("value");
			
			if(type.equals("canceled-service")){
				uiHelper.playNewServiceAlert(false);
				showReportDialog(true, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns off the java.util.logging logger named "io.socket".
	 */
	private void silenceSocketLogs() {
		Logger logger = Logger
				.getLogger("io.socket");
		logger.setLevel(Level.OFF);
	}
	
	/**
	 * Clears the stored session, then sets an empty status, which restoreStatus later treats as
	 * available.
	 */
	final void logout(){
		sessionStore.logout();
		setDriverStatus("");
		finish();
	}

	/**
	 * Name and lateralId are cast straight to text, so they must be strings in the session map.
	 */
	private void loadDriverInfo(){
		driverNameText = findViewById(R.id.textDriverName);
		lateralText = findViewById(R.id.textLateral);
		driverNameText.setText((CharSequence)sessionData.get("name"));
		lateralText.setText((CharSequence)sessionData.get("lateralId"));
		loadDriverPicture();
	}

	/**
	 * The picture is fetched in the background only when the session has one.
	 */
	private void loadDriverPicture() {
		if (sessionData.get("picture") != null) {
			ImageView profileImage = findViewById(R.id.driverPicture);
			new ImageLoadTask(profileImage).execute((String) sessionData.get("picture"));
		}
	}
	
	
	
	/**
	 * Sends nothing but progress when no ride is assigned; otherwise posts an "arrive" notice with
	 * the driver and ride ids to NotifyResponseListener.
	 */
	private void notifyArrive(){
		uiHelper.showProgress(getString(R.string.wait_a_moment));
		
		if(currentService!=null){
			HttpTask request = new HttpTask(
			      "https://api.example/v1/messages/" + sessionData.get("_id"), 
			      "POST", 
			      new NotifyResponseListener(this));
			
			request.setCredentials(sessionData);
			request.addParam("user_id", (String) sessionData.get("_id"));
			request.addParam("service_id", currentService.getId());
			request.addParam("option", "arrive");
			request.execute();
		}
	}
	
	/**
	 * Must run before any method that touches these views; it also fills the driver card and sets
	 * up the ride options spinner.
	 */
	private void bindViews() {
		statusServerView = findViewById(R.id.statusServer);
		changeStatusButton = findViewById(R.id.btnChangeStatus);
		tryAgainButton = findViewById(R.id.btnSettingTryAgain);
		finishServiceButton = findViewById(R.id.btnFinishedService);
		confirmOptionsLayout = findViewById(R.id.confirmOptions);
		countDownText = findViewById(R.id.serviceCountDown);
		moreOptionsLayout = findViewById(R.id.moreOptions);
		minProfileLayout = findViewById(R.id.minProfileLayout);
		serviceLayout = findViewById(R.id.serviceLayout);
		serviceOptionsLayout = findViewById(R.id.serviceOptionsLayout);
		bindServiceViews();		
		loadDriverInfo();
		setupSpinner();
	}
	
	/**
	 * Reads the phone from the ride, so a ride must be assigned. Both the flag and a phone are
	 * needed; ACTION_DIAL opens the dialer with the number without placing the call.
	 */
	final void callCustomer(){
		String phoneNumber = currentService.getRequestByPhone();
		if(canCallCustomer && phoneNumber!=null){
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"+phoneNumber));
			startActivity(intent);		
		}else{
			uiHelper.showDialog(getString(R.string.notification), getString(R.string.call_not_availabe));
		}
	}
	
	private void bindServiceViews() {
		addressText = findViewById(R.id.textAddress);
		commentsText = findViewById(R.id.textComments);
		distanceText = findViewById(R.id.textDistance);
		requestByText = findViewById(R.id.textRequestBy);
		currentOpText = findViewById(R.id.textCurrentOp);
		additionalNoteText = findViewById(R.id.textAdditionalNote);
	}

	final void applySpeechSetting(){
		uiHelper.toggleTts(showNewServiceAlert);
	}
	
	/**
	 * With no ride it shows the profile card, sends the idle interval and clears the stored ride;
	 * with a ride it shows the ride card, sends the busy interval and stores the ride's JSON.
	 * Message 6 is sent last in both cases, so the service gets the ride, or null, after each
	 * refresh.
	 */
	final void refreshMainView() {
		hideConfirmOptions();
		showMoreOptions();
		if (currentService == null) {
			finishServiceButton.setVisibility(View.GONE);
			activePollInterval = idlePollInterval;
			sendMessage(5);
			if (updateStatusOnService) {
				setAvailableUi();
				setDriverStatus("available");
			}
			changeStatusButton.setVisibility(View.VISIBLE);
			setCurrentService(null);
			showDriverLayout();
		} else {
			showServiceLayout();
			refreshServiceInfo();
			serviceOptionsLayout.setVisibility(View.VISIBLE);
			finishServiceButton.setVisibility(View.VISIBLE);

			activePollInterval = busyPollInterval;
			sendMessage(5);

			if (updateStatusOnService) {
				setBusyUi();
				setDriverStatus("busy");
			}

			changeStatusButton.setVisibility(View.GONE);
			setCurrentService(currentService.toJson());
		}
		sendMessage(6);
	}

	/**
	 * A missing or empty saved status is sent as "available"; for example, after logout sets "",
	 * the next restore asks for available.
	 */
	final void restoreStatus(){
		if(sessionData.get("current_status") != null && !sessionData.get("current_status").equals("")){
			updateDriverStatus((String) sessionData.get("current_status"));
		}else{
			updateDriverStatus("available");
		}
	}

	final void setAvailableUi() {
		changeStatusButton.setText(R.string.available);
		changeStatusButton.setBackgroundResource(R.drawable.green_button);
		statusServerView.setText(getString(R.string.available));
		statusServerView.setTextColor(getResources().getColor(R.color.green_light));
		currentOpText.setText(getString(R.string.available_text));
	}

	final void setBusyUi() {
		changeStatusButton.setText(R.string.busy);
		changeStatusButton.setBackgroundResource(R.drawable.red_button);
		statusServerView.setText(getString(R.string.busy));
		statusServerView.setTextColor(getResources().getColor(R.color.red_light));
		currentOpText.setText(getString(R.string.busy_text));
	}

	private void showDriverLayout(){
		minProfileLayout.setVisibility(View.VISIBLE);
		serviceLayout.setVisibility(View.GONE);
	}
	
	private void showServiceLayout(){
		minProfileLayout.setVisibility(View.GONE);
		serviceLayout.setVisibility(View.VISIBLE);
	}

	private void showConfirmOptions(){
		serviceOptionsLayout.setVisibility(View.GONE);
		confirmOptionsLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideConfirmOptions() {
		confirmOptionsLayout.setVisibility(View.GONE);
	}

	/**
	 * Only "black" switches to the dark card with white text; null or any other type keeps the
	 * default card and black text. A fontSize of 30 gives address 30 and comments 22, and zero or
	 * less falls back to those same two sizes.
	 */
	public void applyCardTheme(String type, double fontSize) {
		
		int resourceId = R.drawable.card;
		int fontColor = getResources().getColor(R.color.black);
		
		if(type!=null){
			if(type.equals("black")){
				resourceId = R.drawable.card_black;
				fontColor = getResources().getColor(R.color.white);
			}
		}
		
		minProfileLayout.setBackgroundResource(resourceId);
		serviceLayout.setBackgroundResource(resourceId);
		
		addressText.setTextColor(fontColor);
		commentsText.setTextColor(fontColor);
		requestByText.setTextColor(fontColor);
		distanceText.setTextColor(fontColor);
		
		float size = (float)fontSize;
		
		if(size>0){
			addressText.setTextSize(size);
			commentsText.setTextSize(size-8);
		}else{
			addressText.setTextSize(30);
			commentsText.setTextSize(22);
		}
	}

	/**
	 * Any status other than "available", busy or empty alike, requests available.
	 */
	public void changeCurrentStatus(View v) {
		if(sessionData.get("current_status").equals("available")){
	        updateDriverStatus("busy");
	    }else{
	    	updateDriverStatus("available");
	    }
	}

	/**
	 * Works only when online; offline taps clear the lock and show a toast, and actionInProgress
	 * stops a repeated tap while a request is pending.
	 */
	public void confirmServiceAction(View v) {
		if (networkMonitor.isOnline()) {
			if (!actionInProgress) {
				actionInProgress = true;
				acceptServiceRequest();
			}
		}else{
			actionInProgress = false;
			Toast.makeText(getApplicationContext(), R.string.no_connected_to_internet, Toast.LENGTH_LONG).show();			
		}
	}

	public void dashboardView(View v) {
		startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
	}

	/**
	 * Same guard as confirm, but sends the cancel path for the offered ride.
	 */
	public void declineServiceAction(View v) {
		if (networkMonitor.isOnline()) {
			if (!actionInProgress) {
				actionInProgress = true;
				cancelServiceRequest();
			}
		}else{
			actionInProgress = false;
			Toast.makeText(getApplicationContext(), R.string.no_connected_to_internet, Toast.LENGTH_LONG).show();
		}
	}

	public void finishService(View v) {
		showFinishDialog();
	}
	
	public void getPreferences(View v) {
		getPreferences();
	}

	/**
	 * The options come from on_service_options, index 3 is preselected, and only then is
	 * ItemSelectedListener attached.
	 */
	public void setupSpinner(){
		serviceOptionsSpinner = findViewById(R.id.onServiceOptions);
		ArrayAdapter<CharSequence>  adapter = ArrayAdapter.createFromResource(
				this, R.array.on_service_options, android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    serviceOptionsSpinner.setAdapter(adapter);
	
	    serviceOptionsSpinner.setSelection(3);

	    serviceOptionsSpinner.setOnItemSelectedListener(new ItemSelectedListener(this));
	}
	
	private ServiceConnection serviceConnection = new MainServiceConnection(this);
	
	/**
	 * serviceBound is set as soon as bindService is called, before the connection callback runs,
	 * which is why sendMessage also checks serviceMessenger.
	 */
	void bindTracker() {
		Intent intent = new Intent(this, AService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		serviceBound = true;
	}
	
	/**
	 * Sends message type 2 with replyMessenger before unbinding; a crashed service only skips that
	 * message.
	 */
	void unbindTracker() {
		if (serviceBound) {
			if (serviceMessenger != null) {
				try {
				   Message msg = Message.obtain(null, 2);
				   msg.replyTo = replyMessenger;
				   serviceMessenger.send(msg);
				} catch (RemoteException e) {
				// There's nothing to do for this exception, the Service crashed.
				}
			}
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	public void notifyArrive(View v) {
		notifyArrive();
	}

	@Override
	public void onBackPressed() {
		// do nothing
	}
	

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_main);
		
		System.setProperty("java.net.preferIPv6Addresses", "false");

		actionBar = f();
		actionBar.a(false);
		sessionStore = new SessionStore(getApplicationContext());
		sessionStore.redirectIfLoggedOut();
		if (sessionStore.isLoggedIn()) {
			silenceSocketLogs();
			sessionData = sessionStore.getSession();
			bindViews();
			uiHelper = new SoundAlerter(this);
			uiHelper.acquireWakeLock();
			networkMonitor = new NetworkMonitor(this);
			refreshMainView();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (uiHelper != null) { // release resources
			uiHelper.releaseWakeLock();
			uiHelper.toggleTts(false);
		}
		stopTracking();
		try {
			unbindTracker();
		} catch (Throwable t) {
		}
		if (countDownTimer != null)
			countDownTimer.cancel();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String option = intent.getStringExtra("option");		
		if(option!=null){
			if(option.equals("update-preferences")){
				getPreferences();
			}else if(option.equals("exit")){
				closeApp();
			}else if(option.equals("logout")){
				logout();
			}
		}else{
			applySpeechSetting();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.itemGPSStatus) {
			Toast.makeText(getApplicationContext(), R.string.checking_gps, Toast.LENGTH_SHORT).show();
			checkGps();
		} else if (id == R.id.itemConnectionStatus) {
			Toast.makeText(getApplicationContext(), R.string.checking_connection, Toast.LENGTH_SHORT).show();
			refreshConnection();
		} else if (id == R.id.itemCheckService) {
			loadPendingService(true);
		} else if (id == R.id.itemExitApp) {
			closeApp();
		} else if (id == R.id.itemLogout) {
			updateDriverStatus("disconnected");
		}
		return super.onOptionsItemSelected(item);
	}
	

	public void showMain(View v) {
		refreshMainView();
	}

	/**
	 * The ride is passed as JSON only when one is assigned; otherwise the map opens without it.
	 */
	public void showMapView(View v){
		Intent mapIntent = new Intent(getApplicationContext(), MapActivity.class);
		
		if (currentService != null) {
			mapIntent.putExtra("service", currentService.toJson());
		}

		startActivity(mapIntent);
	}	
	
	
	
	/**
	 * Opens the ride options dropdown as if the spinner had been tapped.
	 */
	public void showServiceOptions(View v){
		serviceOptionsSpinner.performClick();
	}

	public void speak(View v){
		uiHelper.speak("Hola");
	}

}
