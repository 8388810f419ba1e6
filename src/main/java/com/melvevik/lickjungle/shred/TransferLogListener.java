/*
 * Receives transfer callbacks and logs each command, reply, start and completion at info level
 * through the enterprisedt Logger. Only g does more: it passes progress sizes to the
 * FileDownloadTask given by setTransfer and cancels the download when a cancel has been requested.
 * setTransfer has to be called before progress arrives; otherwise g's calls fail on null, the
 * catch swallows the failure and the progress is dropped.
 */
package com.melvevik.lickjungle.shred;

import i1.f_2;

class TransferLogListener implements f_2 {
	 /** Log for class. */
	 private static com.enterprisedt.util.debug.Logger logger = com.enterprisedt.util.debug.Logger.getLogger(TransferLogListener.class);
	 private FileDownloadTask transfer = null; 

	 @Override
 	public void d(final String id, final String command){
		 logger.info("Command sent: " + command);
	 }
	 

	 @Override
	 public void e(final String id, final String reply){
	     logger.info("Reply received: " + reply);
	 }
	 

	 @Override
	 public void g(final String id, final String fileName, final long progressSize){
	     try{
	     transfer.reportProgress(progressSize);
	     if (transfer.isCancelRequested())
	    	 transfer.cancelDownload();
	     }catch(Exception e){}
	 }


	 
	 @Override
	 public void a(final String id, final String fileName){
	     logger.info("Started download: " + fileName);
	 }
	 

	 @Override
	 public void c(final String id, final String fileName){
	 
	     logger.info("Completed download: " + fileName);
	 }
	 

	 @Override
	 public void f(final String id, final String fileName){
	     logger.info("Started upload: " + fileName);
	 }
	 

	 @Override
	 public void b(final String id, final String fileName){

	     logger.info("Completed upload: " + fileName);
	 }
	 
	 public void setTransfer(FileDownloadTask tr){
		 this.transfer = tr;
	 }
	 

}
