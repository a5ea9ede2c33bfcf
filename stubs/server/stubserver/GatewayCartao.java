/*
 * STAND-IN for the payment gateway (NOT the real one): answers the card-token call that
 * Request.obterTokenCartaoCredito sends to Constantes.URL_TOKEN_CARTAO_CREDITO
 * (POST {URL_SISTEMA}iugu/v1/payment_token). It checks the account and the card data the app sends
 * (CartaoOnline) and gives back a token id with the card's display data (read by the app as
 * CartaoOnlineRetorno{id, extra_info{...}}). Nothing is charged; the token is kept in Estado so that
 * cliente/CadastrarCartaoCliente can recognise it.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;

import static stubserver.Estado.digitos;
import static stubserver.Estado.txt;
import static stubserver.Estado.vazio;

/**
 * Checks the Basic key against the app's tokenIuguCabecalho, then checks the body's account,
 * method, card number (13 to 19 digits passing the Luhn sum), CVV, names and expiry, and gathers
 * every failure under its field name into one 422 body. On success it draws a random uppercase hex
 * id, keeps the masked card in Estado.tokensCartao with usado false, and returns the display data.
 * The token exists only in this process's memory, so only this server can honour it, and no card
 * network is contacted.
 */
final class GatewayCartao {

    private final Estado e;

    GatewayCartao(Estado e) {
        this.e = e;
    }

    ServidorStub.Resposta criarToken(ServidorStub.Chamada c) {
        // Authorization: Basic Base64(AplicativoDados.tokenIuguCabecalho), as HttpRequestIugu sends it.
        String chave = null;
        String auth = c.cabecalho("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                chave = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignorado) {
                // malformed
            }
        }
        if (chave == null || !chave.equals(txt(e.aplicativo, "tokenIuguCabecalho"))) {
            ObjectNode r = e.json.createObjectNode();
            r.put("errors", "Unauthorized");
            return new ServidorStub.Resposta(401, r);
        }

        JsonNode b = c.corpo;
        JsonNode d = b.path("data");
        ObjectNode erros = e.json.createObjectNode();
        if (!String.valueOf(txt(b, "account_id")).equals(txt(e.aplicativo, "tokenIuguId"))) erros.putArray("account_id").add("não encontrada");
        if (!"credit_card".equals(txt(b, "method"))) erros.putArray("method").add("não suportado");

        String numero = digitos(txt(d, "number"));
        if (numero.length() < 13 || numero.length() > 19 || !luhn(numero)) erros.putArray("number").add("não é válido");
        String cvv = digitos(txt(d, "verification_value"));
        if (cvv.length() < 3 || cvv.length() > 4) erros.putArray("verification_value").add("não é válido");
        if (vazio(txt(d, "first_name"))) erros.putArray("first_name").add("não pode ficar em branco");
        if (vazio(txt(d, "last_name"))) erros.putArray("last_name").add("não pode ficar em branco");
        int mes = (int) numeroOu(txt(d, "month"), -1);
        int ano = (int) numeroOu(txt(d, "year"), -1);
        if (ano >= 0 && ano < 100) ano += 2000;
        if (mes < 1 || mes > 12 || ano < 2000) {
            erros.putArray("expiration").add("não é válida");
        } else if (YearMonth.of(ano, mes).isBefore(YearMonth.now(Estado.FUSO))) {
            erros.putArray("expiration").add("cartão vencido");
        }
        if (erros.size() > 0) {
            ObjectNode r = e.json.createObjectNode();
            r.set("errors", erros);
            return new ServidorStub.Resposta(422, r);
        }

        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        String ultimos = numero.substring(numero.length() - 4);
        String titular = (txt(d, "first_name").trim() + " " + txt(d, "last_name").trim()).toUpperCase(Locale.ROOT);

        ObjectNode guardado = e.json.createObjectNode();
        guardado.put("id", id);
        guardado.put("display_number", "XXXX-XXXX-XXXX-" + ultimos);
        guardado.put("brand", bandeira(numero));
        guardado.put("bin", numero.substring(0, 6));
        guardado.put("month", String.valueOf(mes));
        guardado.put("year", String.valueOf(ano));
        guardado.put("holder_name", titular);
        guardado.put("usado", false);
        guardado.put("criadoEm", Estado.agora());
        e.tokensCartao.put(id, guardado);

        ObjectNode r = e.json.createObjectNode();
        r.put("id", id);
        r.put("method", "credit_card");
        ObjectNode extra = r.putObject("extra_info");
        extra.put("bin", txt(guardado, "bin"));
        extra.put("year", ano);
        extra.put("month", mes);
        extra.put("brand", txt(guardado, "brand"));
        extra.put("holder_name", titular);
        extra.put("display_number", txt(guardado, "display_number"));
        r.put("test", b.path("test").asBoolean(false));
        return new ServidorStub.Resposta(200, r);
    }

    private static long numeroOu(String s, long padrao) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException ex) {
            return padrao;
        }
    }

    static boolean luhn(String numero) {
        int soma = 0;
        boolean dobra = false;
        for (int i = numero.length() - 1; i >= 0; i--) {
            int d = numero.charAt(i) - '0';
            if (dobra) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            soma += d;
            dobra = !dobra;
        }
        return soma % 10 == 0;
    }

    static String bandeira(String n) {
        String[] elo = {"401178", "401179", "431274", "438935", "451416", "457393", "457631", "457632", "504175", "506699",
                "5067", "509", "627780", "636297", "636368", "650", "6516", "6550"};
        for (String p : elo) if (n.startsWith(p)) return "ELO";
        if (n.startsWith("606282") || n.startsWith("3841")) return "HIPERCARD";
        if (n.startsWith("34") || n.startsWith("37")) return "AMEX";
        if (n.startsWith("36") || n.startsWith("38") || n.startsWith("300") || n.startsWith("305")) return "DINERS";
        if (n.startsWith("4")) return "VISA";
        int dois = Integer.parseInt(n.substring(0, 2)), quatro = Integer.parseInt(n.substring(0, 4));
        if ((dois >= 51 && dois <= 55) || (quatro >= 2221 && quatro <= 2720)) return "MASTER";
        return "DESCONHECIDA";
    }
}
