/*
 * Builds a bug report from the registration, the release data, the machine information and the
 * caller's message and notifications, then serializes and sends it and reports success as a
 * boolean. The asynchronous variant runs the same synchronous path on a new thread. Both
 * createRequest and the send path read and flip the shared static flags BugReportRequest.b and
 * JBaseDialog.b_2.
 */
package com.velbelix.a.a;

import com.velbelix.a.MachineInformation;
import com.velbelix.a.d.JBaseDialog;
import com.velbelix.a.g;
import com.velbelix.a.m;
import com.velbelix.a.n;
import com.velbelix.a.o;
import com.velbelix.a.p;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class BugReportSendService extends g
{
   private static final Logger LOG;
   private static final String ERROR_PREFIX;

   private final n registration;
   private final m releaseInfo;

   public BugReportSendService( m releaseInfo, n registration )
   {
      super( releaseInfo.m() );

      this.registration = registration;
      this.releaseInfo = releaseInfo;
   }

   /**
    * @return success of sending or not
    */
   public boolean sendBugReportSynchronous( final String userMessage, final Collection<String> exceptionNotifications )
   {
      // This value is captured before createRequest, which flips b_2 when b is set. On success, b
      // becomes the negation of this earlier value if b_2 is true at that point.
      boolean flag = BugReportRequest.b;
      // The copy gives the request its own snapshot of the notifications, taken at this moment.
      BugReportRequest request = createRequest( userMessage, new ArrayList<String>( exceptionNotifications ) );
      String content = p.a( BugReportRequest.class, request );
      o response = a().a( content );

      // Any value of response.a other than 200 counts as failure: response.b is logged with the
      // prefix, and false is returned.
      if( response.a != 200 )
      {
         String msg = ERROR_PREFIX + response.b;
         LOG.warn( msg );
         return false;
      }
      if( JBaseDialog.b_2 )
         BugReportRequest.b = !flag;

      return true;
   }

   public void sendBugReportAsynchronous( final String userMessage, final Collection<String> exceptionNotifications )
   {
      // Each call starts a new thread and drops its boolean result, so a failure shows only in the
      // log. The notifications are copied only when the thread runs, so changes the caller makes
      // before then are included.
      Thread t = new Thread( new Runnable()
      {
         @Override
         public void run()
         {
            sendBugReportSynchronous( userMessage, exceptionNotifications );
         }
      } );

      t.start();
   }

   BugReportRequest createRequest( String userMessage, List<String> exceptionNotifications )
   {
      boolean flag = BugReportRequest.b;
      String registrationUuid = registration.c();
      String version = releaseInfo.c();
      Date versionDate = releaseInfo.d();
      MachineInformation mi = MachineInformation.getInstance();

      BugReportRequest request = new BugReportRequest( registrationUuid, version, versionDate, mi, userMessage, exceptionNotifications );
      if( flag )
         JBaseDialog.b_2 = !JBaseDialog.b_2;
      return request;
   }

   static
   {
      // the prefix is stored XOR-encoded with a repeating five-value key
      char[] chars = "".toCharArray();
      for( int pos = 0; pos < chars.length; pos++ )
      {
         int key;
         switch( pos % 5 )
         {
            case 0:
               key = 29;
               break;
            case 1:
               key = 78;
               break;
            case 2:
               key = 60;
               break;
            case 3:
               key = 28;
               break;
            default:
               key = 44;
               break;
         }
         chars[pos] = (char) ( chars[pos] ^ key );
      }
      ERROR_PREFIX = new String( chars ).intern();
      LOG = Logger.getLogger( BugReportSendService.class );
   }

}
