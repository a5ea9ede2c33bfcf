/*
 * Follows one order, whose long id arrives in the start intent's "pedido" extra, until the server
 * reports a result. onStartCommand posts an ongoing "awaiting confirmation" notification and calls
 * obterStatusPedido. That method asks the server for the order status and, while the code matches
 * none it knows, re-runs itself on the Handler every five seconds. A known code leads either to
 * pedidoAceito, which chains two requests, or to one of four terminal methods that stamp a
 * negative status, and these paths reach finalizarService. mNotificationManager and the pedido
 * field are set only in onStartCommand, so the other methods rely on that call having run with an
 * order.
 */
package br.com.pelvoria.exageradofriedchicken.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.pelvoria.exageradofriedchicken.ManagerActivity;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.DTO;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.model.StatusPedido;
import br.com.pelvoria.exageradofriedchicken.requests.HttpRequest;
import br.com.pelvoria.exageradofriedchicken.requests.Request;
import br.com.pelvoria.exageradofriedchicken.utils.ApplicationContext;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;

import java.util.Locale;
import java.util.Random;

public class PedidoService extends Service {

    /**
     * Order being tracked. It is replaced on each start that carries extras and kept otherwise, so
     * a start with a null intent reuses the last order this instance held.
     */
    private Pedido pedido = null;

    /**
     * Created when the service object is constructed, so it is bound to that thread's Looper; it
     * schedules the five-second status polls.
     */
    private Handler handler = new Handler();
    private Context context;
    /**
     * Assigned only in onStartCommand when an order exists; the notification helpers below
     * dereference it without a check.
     */
    private NotificationManager mNotificationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;

        System.out.println("Start Servico");
        System.out.println("Intent " + intent);
        if(intent != null && intent.getExtras() != null) {
            // getLongExtra returns a primitive, so idPedido is never null here; a missing "pedido"
            // extra yields -1 as the order id.
            Long idPedido = intent.getLongExtra("pedido", -1);
            pedido = new Pedido();
            pedido.setId(idPedido);
        }

        // False only when no start so far carried extras, such as a restart with a null intent
        // before any order was set; then nothing is shown or polled.
        if(pedido != null) {

            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "notify_001");

            Intent resultIntent = new Intent(this, ManagerActivity.class);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(getString(R.string.aguardando_confirmacao));
            bigTextStyle.bigText(pedido.getId() != null ? "#" + pedido.getId().toString() : "###");

            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setSmallIcon(R.drawable.logo);
            mBuilder.setContentTitle(getString(R.string.aguardando_confirmacao));
            mBuilder.setContentText(pedido.getId() != null ? "#" + pedido.getId().toString() : "----");
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            // Indeterminate progress bar while the order awaits confirmation; max and current are
            // ignored when indeterminate is true.
            mBuilder.setProgress(100, 0, true);
            mBuilder.setAutoCancel(false);
            // Ongoing, plus FLAG_NO_CLEAR below, keeps the user from dismissing it; it goes away
            // through the cancelAll calls in the notification helpers.
            mBuilder.setOngoing(true);

            // === Set id channel
            String NOTIFICATION_CHANNEL_ID = "exagerado";

            // Channels exist only from Android O. Creating a channel whose id already exists does
            // not add a second one, so repeating this on every start only reuses "exagerado".
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, Constantes.CANAL_NAME, importance);
                mNotificationManager.createNotificationChannel(notificationChannel);
                mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            }

            Notification notification = mBuilder.build();
            // FLAG_ONLY_ALERT_ONCE makes a re-notify under the same tag and id update silently
            // instead of sounding and vibrating again.
            notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONLY_ALERT_ONCE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            Long idPedido = pedido.getId();
            // Tag plus numeric id identify the notification. Order 42 gives tag
            // "42-CF_AGUARDANDO_CONFIRMACAO" and id 42, so a second start for the same order
            // replaces the notification rather than adding one.
            String chaveGuid = String.format(Locale.getDefault(), "%d-%s", idPedido, "CF_AGUARDANDO_CONFIRMACAO");

            // intValue keeps only the low 32 bits of larger ids, but the tag still carries the
            // full id, so distinct orders keep distinct notifications.
            mNotificationManager.notify(chaveGuid, idPedido != null ? idPedido.intValue() : 89262, notification);

            obterStatusPedido(pedido);
        }

        // START_REDELIVER_INTENT asks the system to restart the service after it is killed and
        // hand it the last start intent again, so the order id is recovered and polling starts
        // over.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Second step of the accepted path. It sends the order through atualizarStatusPedido and, once
     * that completes, finishes the service with the order the server returned.
     */
    public void obterPedido(Pedido pedido) {
        HttpRequest obterPedidoRequest = new Request().atualizarStatusPedido(null, pedido, false);
        obterPedidoRequest.onPostExecute(() -> {
            finalizarService((Pedido) obterPedidoRequest.getRetorno());
        });

        obterPedidoRequest.execute();
    }
    /**
     * Reached from status 7 in obterStatusPedido; it delegates unchanged to pedidoAceito, as
     * pedidoPronto does for status 6.
     */
    public void pedidoEmProducao() {
        pedidoAceito();
    }

    public void pedidoPronto() {
        pedidoAceito();
    }

    /**
     * Replaces every notification of this app with an "accepted" one, then fetches the full order.
     * Its status is set to 2 before obterPedido sends it on. A failed fetch finishes the service
     * with the locally held order, whose status was never changed.
     */
    public void pedidoAceito() {
        notificacaoPedidoAceito();

        HttpRequest obterPedidoRequest = new Request().obterPedido(null, pedido, false);
        obterPedidoRequest.onPostExecute(() -> {
            Pedido t = (Pedido) obterPedidoRequest.getRetorno();
            t.setStatus(2);
            obterPedido(t);
        });
        obterPedidoRequest.onError(() -> {
            String msg = ((DTO) obterPedidoRequest.getRetorno()).getMensagem();
            finalizarService(pedido);
        });
        obterPedidoRequest.execute();
    }

    /**
     * Ends tracking. The full order goes into ApplicationContext.pedidoService and only its id
     * travels in the local broadcast, so anything beyond the id is reachable only through the
     * singleton. stopSelf runs last, after the broadcast is sent.
     */
    public void finalizarService(Pedido pedido) {
        ApplicationContext.getInstance().setPedidoService(pedido);
        Intent intent = new Intent();
        intent.setAction(Constantes.BROADCAST_STATUS_PEDIDO);
        intent.putExtra("id_retorno", pedido.getId());

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        stopSelf();
    }

    /**
     * Each terminal method has the same shape: stamp the negative status just received onto the
     * held order, finish the service, then show a dismissible notification. sendNotification can
     * still run after stopSelf, because stopSelf only requests the stop.
     */
    public void pedidoCanceladoCliente() {
        pedido.setStatus(-2);
        finalizarService(pedido);
        sendNotification(getString(R.string.pedido_cancelado), getString(R.string.pedido_cancelado_mensagem), true);
    }

    public void pedidoExpirado() {
        pedido.setStatus(-4);
        finalizarService(pedido);
        sendNotification(getString(R.string.pedido_expirado), getString(R.string.pedido_expirado_excedeu_tempo), true);
    }

    public void pedidoCanceladoEstabelecimento() {
        pedido.setStatus(-1);
        finalizarService(pedido);
        sendNotification(getString(R.string.pedido_cancelado), getString(R.string.pedido_cancelado_estabelecimento_mensagem), true);
    }

    public void pedidoFalhaPagamento() {
        pedido.setStatus(-5);
        finalizarService(pedido);
        sendNotification(getString(R.string.pagamento_nao_aprovado), getString(R.string.pagamento_nao_aprovado_cartao_credito), true);
    }

    /**
     * Polls once by running the status request and, when it completes, branching on the returned
     * code. Codes 1, 2, 3 and 5 go straight to pedidoAceito, and 6 and 7 reach it through
     * pedidoPronto and pedidoEmProducao. Codes -5, -4, -2 and -1 go to the matching terminal
     * method. Any other code schedules another call with the same order five seconds later, but
     * only if isExecutou reports that the request ran.
     */
    public void obterStatusPedido(Pedido pedido) {
        System.out.println("Obter Status ");

        HttpRequest obterStatusPedidoRequest = new Request().obterStatusPedido(null, pedido, false);
        obterStatusPedidoRequest.onPostExecute(() -> {
            StatusPedido statusPedido = (StatusPedido) obterStatusPedidoRequest.getRetorno();
            System.out.println("Meu Status do Pedido Service: " + statusPedido.getStatus());

            boolean isPedidoPronto =
                    statusPedido.getStatus().equals(1) ||
                            statusPedido.getStatus().equals(2) ||
                            statusPedido.getStatus().equals(5) ||
                            statusPedido.getStatus().equals(3);

            if (isPedidoPronto) {
                pedidoAceito();
            } else {
                if (statusPedido.getStatus().equals(6)) {
                    pedidoPronto();
                } else if (statusPedido.getStatus().equals(7)) {
                    pedidoEmProducao();
                } else if (statusPedido.getStatus().equals(-5)) {
                    pedidoFalhaPagamento();
                } else if (statusPedido.getStatus().equals(-4)) {
                    pedidoExpirado();
                } else if (statusPedido.getStatus().equals(-2)) {
                    pedidoCanceladoCliente();
                } else if (statusPedido.getStatus().equals(-1)) {
                    pedidoCanceladoEstabelecimento();
                } else {
                    // Status still pending: poll again later
                    if (obterStatusPedidoRequest.isExecutou()) {
                        Runnable runnable = () -> {
                            obterStatusPedido(pedido);
                        };

                        handler.postDelayed(runnable, 5000L);
                    }

                    // Returning here skips the handler cleanup below, so the poll just scheduled
                    // stays queued.
                    return;
                }
            }

            handler.post(null);
            // Reached only after a known status. It drops any poll still queued on this handler,
            // so no further status request is made for this order from an earlier schedule.
            handler.removeCallbacksAndMessages(null);
        });

        obterStatusPedidoRequest.execute();
    }

    /**
     * Builds a dismissible notification that opens ManagerActivity with "activity" set to
     * "SITUACAO_PEDIDO_FRAGMENT"; unlike the other helpers, it does not cancel existing
     * notifications first. It needs mNotificationManager, so onStartCommand must have run with an
     * order.
     */
    public void setNotificacao(String titulo, String text) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "exagerado");

        Intent intent = new Intent(this, ManagerActivity.class);
        intent.putExtra("activity", "SITUACAO_PEDIDO_FRAGMENT");

        // Request code 0 and the same target activity are shared with the other PendingIntents
        // here. Intent equality ignores extras, so FLAG_UPDATE_CURRENT overwrites the "activity"
        // extra of that shared PendingIntent with this one's value.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(R.drawable.logo);
        mBuilder.setContentTitle(titulo);
        mBuilder.setContentText(text);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setAutoCancel(true);

        // === Set id channel
        String NOTIFICATION_CHANNEL_ID = "exagerado";

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, Constantes.CANAL_NAME, importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }

        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // A random int id keeps this notification from replacing one posted under a fixed id, such
        // as the awaiting-confirmation one.
        Random r = new Random();
        int n = r.nextInt();

        mNotificationManager.notify(n, notification);
    }

    /**
     * Clears every notification this app posted, including the ongoing "awaiting confirmation"
     * one. It then posts the outcome message in big-text style, so a long message can expand past
     * one line. Tapping it opens ManagerActivity with "activity" set to "PEDIDOS_FRAGMENT".
     */
    private void sendNotification(String titulo, String mensagem, boolean cancelavel) {
        mNotificationManager.cancelAll();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "exagerado");

        Intent resultIntent = new Intent(this, ManagerActivity.class);
        resultIntent.putExtra("activity", "PEDIDOS_FRAGMENT");

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(mensagem);

        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setSmallIcon(R.drawable.logo);
        mBuilder.setStyle(bigTextStyle);
        mBuilder.setContentTitle(titulo);
        mBuilder.setContentText(mensagem);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setAutoCancel(true);

        // === Set id channel
        String NOTIFICATION_CHANNEL_ID = "exagerado";

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, Constantes.CANAL_NAME, importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }

        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        Random r = new Random();
        int n = r.nextInt();

        mNotificationManager.notify(n, notification);
    }

    /**
     * Follows the sendNotification pattern with fixed strings. It cancels all notifications, which
     * removes the ongoing one from onStartCommand, and posts an auto-cancelling "accepted" notice
     * that opens the "PEDIDOS_FRAGMENT" screen.
     */
    private void notificacaoPedidoAceito() {
        mNotificationManager.cancelAll();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "notify_001");
        Intent resultIntent = new Intent(this, ManagerActivity.class);
        resultIntent.putExtra("activity", "PEDIDOS_FRAGMENT");
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setSmallIcon(R.drawable.logo);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(getString(R.string.pedido_aceito));
        bigTextStyle.bigText(getString(R.string.hashtag_confirmado));

        mBuilder.setContentTitle(getString(R.string.pedido_aceito));
        mBuilder.setContentText(getString(R.string.hashtag_confirmado));
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setAutoCancel(true);

        // === Set id channel
        String NOTIFICATION_CHANNEL_ID = "exagerado";

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, Constantes.CANAL_NAME, importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }

        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        Random r = new Random();
        int n = r.nextInt();

        mNotificationManager.notify(n, notification);
    }
}
