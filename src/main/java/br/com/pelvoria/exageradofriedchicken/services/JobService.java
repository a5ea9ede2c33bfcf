/*
 * Runs as a WorkManager worker that follows one order until the server reports a status it
 * handles. doWork first posts an ongoing waiting notification, then calls verificarPedido every
 * five seconds and publishes each result as progress data. For a handled status, verificarPedido
 * posts a user notification and sets the stop flag that ends the loop; several statuses also send
 * the order back to the server with status 2. The final status and Pix details go out as output
 * data. notifyAguardando must run first because it assigns the notification manager that the other
 * methods use.
 */
package br.com.pelvoria.exageradofriedchicken.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import br.com.pelvoria.exageradofriedchicken.ManagerActivity;
import br.com.pelvoria.exageradofriedchicken.R;
import br.com.pelvoria.exageradofriedchicken.model.Pedido;
import br.com.pelvoria.exageradofriedchicken.model.StatusPedido;
import br.com.pelvoria.exageradofriedchicken.model.VerificacaoPedidoVo;
import br.com.pelvoria.exageradofriedchicken.utils.Constantes;
import br.com.pelvoria.exageradofriedchicken.webclient.RequestWebClient;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class JobService extends Worker {

    /**
     * These strings are the keys of the progress and output Data maps, and whatever reads this
     * worker's data has to use the same keys.
     */
    public static String CHAVE_PIX_OFFLINE = "CHAVE_PIX_OFFLINE";
    public static String TIPO_CHAVE_PIX_OFFLINE = "TIPO_CHAVE_PIX_OFFLINE";
    public static String STATUS_WORKER = "STATUS_WORKER";
    public static String QR_CODE_TEXT = "QR_CODE_TEXT";
    public static String QR_CODE_URL = "QR_CODE_URL";
    public static String PIX = "PIX";
    /**
     * Put only into the final output, so a reader can tell a finished result from a progress
     * update.
     */
    public static String FINISH = "FINISH";
    public static String ID_PEDIDO = "ID_PEDIDO";
    /**
     * Used to resolve string resources, to reach the notification system service and to build the
     * tap intent.
     */
    private Context context;
    /**
     * Assigned in notifyAguardando and used by every later notify and cancel call.
     */
    private NotificationManager mNotificationManager;
    private Calendar timeStart = Calendar.getInstance();
    /**
     * Holds the status from the most recent successful poll and stays null until one succeeds;
     * doWork puts it into the output as an int.
     */
    private Integer statusPedido;

    public JobService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        boolean continuar = true;

        // -1 is used when the input has no order id; getLong returns a primitive that is boxed
        // here, so idPedido is never null afterwards.
        Long idPedido = getInputData().getLong(JobService.ID_PEDIDO, -1);
        // Must come before the first poll, because it assigns mNotificationManager, which the
        // notification paths in verificarPedido use.
        this.notifyAguardando(idPedido);

        VerificacaoPedidoVo verificacao = null;
        do {
            verificacao = verificarPedido(idPedido);
            // A failed request gives status -999 with no stop flag, so polling goes on until a
            // final status arrives or WorkManager stops the job.
            continuar = !verificacao.isNeedStopService();
            Data.Builder dataObject = new Data.Builder();
            // A new random int makes every progress payload different, even when the order and
            // status are the same as in the previous round.
            dataObject.putInt("IDENTIFICADOR_ALEATORIO", new Random().nextInt());
            // verificarPedido always attaches a status object, using -999 after a failure, so
            // these getStatusPedido reads have a value to use.
            dataObject.putLong(JobService.ID_PEDIDO, verificacao.getIdPedido());
            dataObject.putInt(JobService.STATUS_WORKER, verificacao.getStatusPedido().getStatus());
            dataObject.putBoolean(JobService.PIX, verificacao.getStatusPedido().isPix());
            dataObject.putString(JobService.QR_CODE_URL, verificacao.getStatusPedido().getQrCodeUrl());
            dataObject.putString(JobService.QR_CODE_TEXT, verificacao.getStatusPedido().getQrCodeText());
            dataObject.putString(JobService.CHAVE_PIX_OFFLINE, verificacao.getStatusPedido().getChavePix());
            dataObject.putString(JobService.TIPO_CHAVE_PIX_OFFLINE, verificacao.getStatusPedido().getTipoChavePix());
            // Published every round so observers can see intermediate states, such as Pix QR data,
            // before the job finishes.
            setProgressAsync(dataObject.build());
            Log.i("FULANO::", "SERVICO EM LOOP -> Continuar Executando: " + continuar);
            if (continuar) {
                try {
                    // Five-second wait between polls; it is skipped once the stop flag is set, so
                    // the result is returned without a final delay.
                    Thread.sleep((long) 5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } while (continuar && !isStopped());

        // The do-while body runs at least once, so verificacao holds the last poll's result when
        // these fields are read.
        boolean pix = (verificacao != null
                && verificacao.getStatusPedido() != null
                && verificacao.getStatusPedido().isPix());

        String qrCodeText = (verificacao != null && verificacao.getStatusPedido() != null) ? verificacao.getStatusPedido().getQrCodeText() : null;
        String qrCodeUrl = (verificacao != null && verificacao.getStatusPedido() != null) ? verificacao.getStatusPedido().getQrCodeUrl() : null;

        // The output adds FINISH and leaves out the offline Pix key fields and the random marker;
        // its status comes from the field, so after a failed last poll it is the previous good
        // status, not -999.
        return Result.success(new Data.Builder()
                .putString(JobService.FINISH, JobService.FINISH)
                .putLong(JobService.ID_PEDIDO, idPedido)
                .putInt(JobService.STATUS_WORKER, statusPedido)
                .putBoolean(JobService.PIX, pix)
                .putString(JobService.QR_CODE_URL, qrCodeUrl)
                .putString(JobService.QR_CODE_TEXT, qrCodeText)
                .build());
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }

    private void createChannel() {
    }

    /**
     * Makes one blocking status request and turns the code into a notification and a stop flag.
     * Codes 1, 2, 3, 5, 6 and 7 also go through pedidoAceito first; 4, -5, -4, -2 and -1 only
     * notify; any other code keeps the loop polling. If any step throws, stopService stays false,
     * and if no status was read, a -999 placeholder is returned.
     */
    private VerificacaoPedidoVo verificarPedido(Long idPedido) {
        boolean stopService = false;
        StatusPedido statusPedido = null;
        try {
            statusPedido = RequestWebClient.getStatusPedidoSync(idPedido);
            // The response is dereferenced here, so a null response goes to the catch below and
            // counts as a failed poll.
            Log.i("FULANO::", "STATUS PEDIDO " + statusPedido.getStatus());

            // Example: status 5 takes this first branch, posts the accepted notification and
            // stops; status 0 matches no branch, so stopService stays false and polling goes on.
            if (statusPedido
                    .getStatus()
                    .equals(1)
                    || statusPedido
                    .getStatus()
                    .equals(2)
                    || statusPedido
                    .getStatus()
                    .equals(5)) {
                // Runs before the notification, so if the fetch or update throws, no notification
                // is posted, stopService stays false and the same status is handled again on the
                // next round.
                pedidoAceito(idPedido);
                sendNotification(context.getString(R.string.pedido_aceito), context.getString(R.string.hashtag_confirmado), true);
                stopService = true;
            } else if (statusPedido.getStatus().equals(6) || statusPedido.getStatus().equals(3)) {
                pedidoAceito(idPedido);
                sendNotification(context.getString(R.string.pedido_pronto), context.getString(R.string.hashtag_confirmado), true);
                stopService = true;
            } else if (statusPedido.getStatus().equals(7)) {
                pedidoAceito(idPedido);
                sendNotification(context.getString(R.string.em_producao), context.getString(R.string.hashtag_confirmado), true);
                stopService = true;
            } else if (statusPedido.getStatus().equals(4)) {
                sendNotification(context.getString(R.string.pedido_entregue), context.getString(R.string.pedido_entregue_mensagem), true);
                stopService = true;
            } else if (statusPedido.getStatus().equals(-5)) {
                sendNotification(context.getString(R.string.pagamento_nao_aprovado), context.getString(R.string.pagamento_nao_aprovado_cartao_credito), true);
                stopService = true;
            } else if (statusPedido.getStatus().equals(-4)) {
                sendNotification(context.getString(R.string.pedido_expirado), context.getString(R.string.pedido_expirado_excedeu_tempo), true);
                stopService = true;
            } else if (statusPedido.getStatus().equals(-2)) {
                sendNotification(context.getString(R.string.pedido_cancelado), context.getString(R.string.pedido_cancelado_mensagem), true);
                stopService = true;
            } else if (statusPedido.getStatus().equals(-1)) {
                sendNotification(context.getString(R.string.pedido_cancelado), context.getString(R.string.pedido_cancelado_estabelecimento_mensagem), true);
                stopService = true;
            }

            // Reached only when every step above succeeded, so after an exception the field keeps
            // the status from the previous good poll.
            this.statusPedido = statusPedido.getStatus();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        VerificacaoPedidoVo retorno = new VerificacaoPedidoVo();
        retorno.setNeedStopService(stopService);

        // Without this placeholder doWork would have no status object to read; -999 matches none
        // of the branches above.
        if (statusPedido == null) {
            statusPedido = new StatusPedido();
            statusPedido.setStatus(-999);
        }

        retorno.setStatusPedido(statusPedido);
        retorno.setIdPedido(idPedido);

        return retorno;
    }

    /**
     * Cancels the waiting notification with the same tag and id that notifyAguardando used, then
     * fetches the order synchronously and sends it back with status 2, whatever code the server
     * reported.
     */
    private void pedidoAceito(Long id) {
        mNotificationManager.cancel(getTagNotifyWaiting(id), getIdPedidoNotify(id));

        Pedido pedidoAtualizado = RequestWebClient.obterPedidoSync(id);
        Log.d("FULANOOO: ", "ID PEDIDO: " + id);
        pedidoAtualizado.setStatus(2);
        RequestWebClient.atualizarStatusPedido(pedidoAtualizado);
    }

    private void sendNotification(String titulo, String msg, boolean stopService) {
        if (stopService) {
            // Every caller passes true, so all of this app's notifications, the waiting one
            // included, are cleared before the new one is shown.
            mNotificationManager.cancelAll();
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "exagerado");

        Intent notificationIntent = new Intent(context, ManagerActivity.class);
        notificationIntent.putExtra("activity", "PEDIDOS_FRAGMENT");
        // Request code 0 with FLAG_UPDATE_CURRENT makes each notification share one PendingIntent,
        // and the extras are refreshed every time.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(msg);

        mBuilder.setContentIntent(intent);
        mBuilder.setSmallIcon(R.drawable.logo);
        mBuilder.setStyle(style);
        mBuilder.setContentTitle(titulo);
        mBuilder.setContentText(msg);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setAutoCancel(true);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // This method and notifyAguardando both register the channel id exagerado, each with
            // its own name constant, and the builder is pointed at that id.
            NotificationChannel channel = new NotificationChannel("exagerado", Constantes.CANAL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            mNotificationManager.createNotificationChannel(channel);
            mBuilder.setChannelId("exagerado");
        }

        Notification notification = mBuilder.build();
        // The flags and defaults are ORed into the built notification, so they add to the builder
        // settings instead of replacing them.
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        Random random = new Random();
        // A random id means each final notification is posted as a new entry and does not replace
        // an earlier one.
        mNotificationManager.notify(random.nextInt(), notification);
    }

    /**
     * Gets the notification manager for the whole worker, then posts an ongoing notification that
     * cannot be cleared, with an indeterminate progress bar, keyed by the order's tag and id so
     * pedidoAceito can cancel exactly this one.
     */
    private void notifyAguardando(Long id) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android O and later the channel id given here is replaced with exagerado further
        // down.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "notify_001");

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(context.getString(R.string.aguardando_confirmacao));
        // doWork always passes a non-null id, so the fallback text is not reached from there; for
        // the default -1 the text reads #-1.
        style.bigText(id != null ? "#" + id : "###");

        mBuilder.setSmallIcon(R.drawable.logo);
        mBuilder.setContentTitle(context.getString(R.string.aguardando_confirmacao));
        mBuilder.setContentText(id != null ? "#" + id : "----");
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        // Max 100, progress 0 and indeterminate true show a moving bar instead of a fill level.
        mBuilder.setProgress(100, 0, true);
        mBuilder.setAutoCancel(false);
        mBuilder.setOngoing(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel("exagerado", Constantes.CANAL_NAME_AGUARDANDO_ACEITACAO, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
            mBuilder.setChannelId("exagerado");
        }

        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONLY_ALERT_ONCE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        Random random = new Random();

        String tag = getTagNotifyWaiting(id);
        int notifyId = getIdPedidoNotify(id);

        // Tag and id together form the key, and cancelling needs both, which is why pedidoAceito
        // uses the same two helpers.
        mNotificationManager.notify(tag, notifyId, notification);
    }

    private String getTagNotifyWaiting(Long id) {
        // Example: id 42 gives the tag 42-CF_AGUARDANDO_CONFIRMACAO.
        return String.format(Locale.getDefault(), "%d-%s", id, "CF_AGUARDANDO_CONFIRMACAO");
    }

    private Integer getIdPedidoNotify(Long id) {
        // Narrows the id with intValue, so 42L gives 42; a null id uses a fixed fallback value
        // instead.
        return id != null ? id.intValue() : 89262;
    }
}
