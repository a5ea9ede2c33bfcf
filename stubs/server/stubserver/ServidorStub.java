/*
 * STAND-IN for the app's backend (and its payment gateway), NOT the real server: a small replacement
 * that serves every path the app calls under "/" with real work on in-memory state, on the JDK's
 * own HTTP server and Jackson. Seed data: stubs/server/seed.json (system property stub.seed; default
 * ${user.dir}/stubs/server/seed.json). Port: system property stub.port (default 8089, the port of
 * Constantes.URL_SISTEMA). Start it with main() from a shell, or with iniciar() inside the tests' JVM.
 */
package stubserver;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ServidorStub {

    private static ServidorStub instancia;

    private final ObjectMapper json = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final int porta;
    private final Path seed;
    private final boolean log;
    private final HttpServer http;
    private final AtomicInteger emAndamento = new AtomicInteger();
    private final ExecutorService executor;
    /** Exact routes ("POST /path") and prefix routes for GET paths with parameters ("GET /path/"). */
    private final Map<String, BiFunction<Operacoes, Chamada, Resposta>> rotas = new LinkedHashMap<>();
    private volatile Operacoes operacoes;

    /** Starts the server once per JVM on the configured port and returns it; later calls return the same instance. */
    public static synchronized ServidorStub iniciar() {
        if (instancia == null) {
            int porta = Integer.getInteger("stub.port", 8089);
            String caminho = System.getProperty("stub.seed");
            Path seed = caminho != null ? Paths.get(caminho)
                    : Paths.get(System.getProperty("user.dir"), "stubs", "server", "seed.json");
            try {
                instancia = new ServidorStub(porta, seed, Boolean.getBoolean("stub.log"));
            } catch (IOException ex) {
                throw new IllegalStateException("stub server could not start on port " + porta + " with seed " + seed, ex);
            }
        }
        return instancia;
    }

    public static void main(String[] args) throws InterruptedException {
        if (System.getProperty("stub.log") == null) System.setProperty("stub.log", "true");
        ServidorStub s = iniciar();
        System.out.println("stub server on port " + s.porta);
        new CountDownLatch(1).await();
    }

    private ServidorStub(int porta, Path seed, boolean log) throws IOException {
        this.porta = porta;
        this.seed = seed;
        this.log = log;
        this.operacoes = novasOperacoes();
        registrarRotas();

        AtomicInteger n = new AtomicInteger();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(porta), 64);
        http.createContext("/", troca -> {
            emAndamento.incrementAndGet();
            try {
                atender(troca);
            } finally {
                emAndamento.decrementAndGet();
            }
        });
        http.setExecutor(executor);
        // The dispatcher thread inherits the daemon flag of the thread that starts it, so a JVM
        // running tests can still exit by itself.
        Thread inicio = new Thread(http::start, "stub-server-start");
        inicio.setDaemon(true);
        inicio.start();
        try {
            inicio.join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    private Operacoes novasOperacoes() throws IOException {
        return new Operacoes(new Estado(json, seed, "http://localhost:" + porta + "/"));
    }

    // ------------------------------------------------------------------ test hooks

    /** Requests being answered now (tests wait for none before the next one starts). */
    public int requisicoesEmAndamento() {
        return emAndamento.get();
    }

    public int getPorta() {
        return porta;
    }

    /** Reloads the seed into a fresh state (tests call it between tests). */
    public void reiniciarEstado() {
        try {
            operacoes = novasOperacoes();
        } catch (IOException ex) {
            throw new IllegalStateException("could not reload seed " + seed, ex);
        }
    }

    /** Sets one field of the served AplicativoDados (e.g. "versaoBuildMinimaApp" to 999, "loginApenasTelefone" to true). */
    public void alterarAplicativo(String campo, Object valor) {
        Operacoes ops = operacoes;
        synchronized (ops.e) {
            ops.e.aplicativo.set(campo, json.valueToTree(valor));
        }
    }

    /** Sets one field of a store of the seed (e.g. 2201 "banners" to an empty list, 2203 "online" to false). */
    public void alterarEstabelecimento(long id, String campo, Object valor) {
        Operacoes ops = operacoes;
        synchronized (ops.e) {
            Estado.porId(ops.e.estabelecimentos, id).set(campo, json.valueToTree(valor));
        }
    }

    /** Sets one field of a client of the seed, found by e-mail (e.g. "codigoCupomDesconto" to ""). */
    public void alterarCliente(String email, String campo, Object valor) {
        Operacoes ops = operacoes;
        synchronized (ops.e) {
            ops.e.clientePorEmail(email).set(campo, json.valueToTree(valor));
        }
    }

    /** Removes every notification: the ones for all clients and each client's own. */
    public void limparNotificacoes() {
        Operacoes ops = operacoes;
        synchronized (ops.e) {
            ops.e.notificacoesGerais.clear();
            for (ObjectNode c : ops.e.clientes) c.putArray("notificacoes");
        }
    }

    /** The store moves an order to a status (1 accepts it, -1 cancels it...), as its own system would. */
    public void mudarStatusPedido(long idPedido, int status) {
        Operacoes ops = operacoes;
        synchronized (ops.e) {
            ops.mudarStatus(Estado.porId(ops.e.pedidos, idPedido), status);
        }
    }

    /** The last SMS/WhatsApp code this server made for a phone (digits, DDD + number; "+55" accepted), or null. */
    public String ultimoCodigoEnviado(String telefone) {
        Operacoes ops = operacoes;
        synchronized (ops.e) {
            return ops.e.ultimoCodigo.get(Estado.telefone(telefone));
        }
    }

    /** The verification charge (in cents) made on a registered card, as the client would read it on the statement; null if no such card. */
    public Integer valorCobrancaVerificacao(long idCartao) {
        Operacoes ops = operacoes;
        synchronized (ops.e) {
            ObjectNode cartao = Estado.porId(ops.e.cartoes, idCartao);
            return cartao == null ? null : cartao.path("cobrancaCentavos").asInt();
        }
    }

    /** The rating the server keeps for an order, as "score comment", or null if it has none. */
    public String avaliacaoDoPedido(long idPedido) {
        Operacoes ops = operacoes;
        synchronized (ops.e) {
            for (ObjectNode a : ops.e.avaliacoes) {
                if (a.path("idPedido").asLong() == idPedido) return a.path("nota").asInt() + " " + a.path("comentario").asText();
            }
            return null;
        }
    }

    /** The store under which the server keeps the last questionnaire answers, or null. */
    public Long lojaDaUltimaAvaliacao() {
        Operacoes ops = operacoes;
        synchronized (ops.e) {
            List<ObjectNode> respostas = ops.e.respostasQuestionario;
            return respostas.isEmpty() ? null : Estado.lng(respostas.get(respostas.size() - 1), "idEstabelecimento");
        }
    }

    // ------------------------------------------------------------------ routes

    private void registrarRotas() {
        post("clientefiel/AplicativoDados", Operacoes::aplicativoDados);
        post("clientefiel/oauth/Login", Operacoes::login);
        post("cliente/CadastrarUsuario", Operacoes::cadastrarUsuario);
        post("cliente/ObterCliente", Operacoes::obterCliente);
        post("cliente/RedefinirSenha", Operacoes::redefinirSenha);
        post("cliente/AtualizarDispositivoUsuario", Operacoes::atualizarDispositivo);
        post("clientefiel/oauth/GerarChaveTelefoneSms", (o, c) -> o.gerarChave(c, false));
        post("clientefiel/oauth/GerarChaveTelefoneWhatsApp", (o, c) -> o.gerarChave(c, false));
        post("clientefiel/oauth/GerarChaveTelefoneSmsSemCadastro", (o, c) -> o.gerarChave(c, true));
        post("clientefiel/oauth/GerarChaveTelefoneWhatsAppSemCadastro", (o, c) -> o.gerarChave(c, true));
        post("clientefiel/oauth/Autenticar", Operacoes::autenticar);
        post("clientefiel/oauth/GerarCodigoNumeroSms", (o, c) -> o.gerarCodigoNumero(c, false));
        post("clientefiel/oauth/GerarCodigoNumeroWhatsApp", (o, c) -> o.gerarCodigoNumero(c, false));
        post("clientefiel/oauth/GerarCodigoNumeroNovoUsuario", (o, c) -> o.gerarCodigoNumero(c, true));
        post("cliente/VerificarTelefoneCliente", Operacoes::verificarTelefone);
        post("clientefiel/ObterCardapioCompletoV1", Operacoes::cardapio);
        get("comum/Cep/", (o, c) -> o.cep(c, c.parametros.length > 0 ? c.parametros[0] : ""));
        post("cliente/ObterEnderecosComTaxaEntrega", Operacoes::enderecosComTaxa);
        post("cliente/CadastrarEnderecoCliente", Operacoes::cadastrarEndereco);
        post("cliente/ObterCupomDescontoCompleto", Operacoes::cupom);
        post("cliente/CadastrarPedido", Operacoes::cadastrarPedido);
        post("cliente/AtualizarStatusPedido", Operacoes::atualizarStatusPedido);
        get("cliente/ObterStatusPedido/", (o, c) -> o.obterStatusPedido(c, c.parametros.length > 0 ? c.parametros[0] : ""));
        get("cliente/ObterPedido/", (o, c) -> o.obterPedido(c, c.parametros.length > 0 ? c.parametros[0] : ""));
        post("cliente/CancelarPedido", Operacoes::cancelarPedido);
        post("cliente/BuscarPedidosCliente", Operacoes::buscarPedidos);
        post("cliente/BuscarUltimoPedidoCliente", Operacoes::ultimoPedido);
        post("avaliacao/AvaliarPedido", Operacoes::avaliarPedido);
        post("avaliacao/Questionario", Operacoes::questionario);
        post("avaliacao/FormularioRespostaAtualizado", Operacoes::responderQuestionario);
        post("clientefiel/RegistrarSeloSeguro2", Operacoes::registrarSelo);
        post("clientefiel/LiberarCartela", Operacoes::liberarCartela);
        post("clientefiel/ResgatarBrinde", Operacoes::resgatarBrinde);
        get("clientefiel/ExtratoCashback/", (o, c) -> o.extratoCashback(c, c.parametros));
        post("clientefiel/ResgatarCashBack", Operacoes::resgatarCashback);
        post("iugu/v1/payment_token", (o, c) -> new GatewayCartao(o.e).criarToken(c));
        post("cliente/CadastrarCartaoCliente", Operacoes::cadastrarCartao);
        post("clientefiel/ObterValoresCobrancaVerificacao", Operacoes::valoresVerificacao);
        post("clientefiel/ConfirmarCobrancaVerificacao", Operacoes::confirmarVerificacao);
        post("cliente/ObterCartoesCredito", Operacoes::obterCartoes);
        post("cliente/DeletarCartaoCredito", Operacoes::deletarCartao);
        // Images named in the seed (logos, banners, products): a plain coloured placeholder PNG.
        get("img/", (o, c) -> imagem(c.parametros.length > 0 ? c.parametros[0] : ""));
    }

    private void post(String caminho, BiFunction<Operacoes, Chamada, Resposta> f) {
        rotas.put("POST /" + caminho, f);
    }

    private void get(String prefixo, BiFunction<Operacoes, Chamada, Resposta> f) {
        rotas.put("GET /" + prefixo, f);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** One request as the operations see it. */
    static final class Chamada {
        final String metodo;
        final String caminho;
        final String[] parametros;
        final JsonNode corpo;
        private final HttpExchange troca;

        Chamada(String metodo, String caminho, String[] parametros, JsonNode corpo, HttpExchange troca) {
            this.metodo = metodo;
            this.caminho = caminho;
            this.parametros = parametros;
            this.corpo = corpo;
            this.troca = troca;
        }

        String cabecalho(String nome) {
            return troca.getRequestHeaders().getFirst(nome);
        }

        /** The session token of "Authorization: Basic <Base64(Cliente.codigo)>" (client A), or null. */
        String token() {
            String a = cabecalho("Authorization");
            if (a == null || !a.regionMatches(true, 0, "Basic ", 0, 6)) return null;
            String t = a.substring(6).trim();
            return t.isEmpty() ? null : t;
        }
    }

    /** HTTP status and JSON body (null = empty body), or raw bytes for images. */
    static final class Resposta {
        final int status;
        final JsonNode corpo;
        final byte[] bruto;
        final String tipo;

        Resposta(int status, JsonNode corpo) {
            this(status, corpo, null, null);
        }

        Resposta(int status, JsonNode corpo, byte[] bruto, String tipo) {
            this.status = status;
            this.corpo = corpo;
            this.bruto = bruto;
            this.tipo = tipo;
        }
    }

    private void atender(HttpExchange troca) throws IOException {
        String metodo = troca.getRequestMethod().toUpperCase();
        String caminho = troca.getRequestURI().getRawPath();
        Resposta resposta;
        try {
            byte[] entrada = ler(troca.getRequestBody());
            JsonNode corpo;
            try {
                corpo = entrada.length == 0 ? json.createObjectNode() : json.readTree(entrada);
                if (corpo == null || corpo.isNull() || corpo.isMissingNode()) corpo = json.createObjectNode();
            } catch (IOException ex) {
                resposta = new Resposta(400, erroJson(400, "JSON inválido: " + ex.getMessage()));
                responder(troca, metodo, caminho, resposta);
                return;
            }
            resposta = rotear(metodo, caminho, corpo, troca);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            resposta = new Resposta(500, erroJson(99, "Erro no servidor de teste: " + ex));
        }
        responder(troca, metodo, caminho, resposta);
    }

    private Resposta rotear(String metodo, String caminho, JsonNode corpo, HttpExchange troca) {
        String chave = metodo + " " + caminho;
        BiFunction<Operacoes, Chamada, Resposta> rota = rotas.get(chave);
        String[] parametros = new String[0];
        if (rota == null && "GET".equals(metodo)) {
            for (Map.Entry<String, BiFunction<Operacoes, Chamada, Resposta>> r : rotas.entrySet()) {
                if (r.getKey().endsWith("/") && chave.startsWith(r.getKey())) {
                    rota = r.getValue();
                    String[] partes = chave.substring(r.getKey().length()).split("/", -1);
                    for (int i = 0; i < partes.length; i++) partes[i] = URLDecoder.decode(partes[i], StandardCharsets.UTF_8);
                    parametros = partes;
                    break;
                }
            }
        }
        if (rota == null) return new Resposta(404, erroJson(404, "Caminho desconhecido no servidor de teste: " + chave));
        Operacoes ops = operacoes;
        Chamada chamada = new Chamada(metodo, caminho, parametros, corpo, troca);
        synchronized (ops.e) {
            return rota.apply(ops, chamada);
        }
    }

    private ObjectNode erroJson(int codigo, String mensagem) {
        ObjectNode n = json.createObjectNode();
        n.put("codErro", codigo);
        n.put("mensagem", mensagem);
        return n;
    }

    private void responder(HttpExchange troca, String metodo, String caminho, Resposta r) throws IOException {
        byte[] saida;
        if (r.bruto != null) {
            saida = r.bruto;
            troca.getResponseHeaders().set("Content-Type", r.tipo);
        } else {
            saida = r.corpo == null ? new byte[0] : json.writeValueAsBytes(r.corpo);
            troca.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        if (log) System.out.println("[stub-server] " + metodo + " " + caminho + " -> " + r.status);
        troca.sendResponseHeaders(r.status, saida.length == 0 ? -1 : saida.length);
        if (saida.length > 0) {
            try (OutputStream os = troca.getResponseBody()) {
                os.write(saida);
            }
        }
        troca.close();
    }

    private static byte[] ler(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ placeholder images

    private static Resposta imagem(String nome) {
        int cor = 0xC62828 ^ (nome.hashCode() & 0x3F3F3F);
        return new Resposta(200, null, png(64, 64, cor), "image/png");
    }

    /** A solid-colour RGB PNG. */
    private static byte[] png(int largura, int altura, int rgb) {
        try {
            ByteArrayOutputStream crus = new ByteArrayOutputStream();
            for (int y = 0; y < altura; y++) {
                crus.write(0);
                for (int x = 0; x < largura; x++) {
                    crus.write((rgb >> 16) & 0xFF);
                    crus.write((rgb >> 8) & 0xFF);
                    crus.write(rgb & 0xFF);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(crus.toByteArray());
            deflater.finish();
            ByteArrayOutputStream comprimido = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) comprimido.write(buf, 0, deflater.deflate(buf));
            deflater.end();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(largura).putInt(altura).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0);
            bloco(out, "IHDR", ihdr.array());
            bloco(out, "IDAT", comprimido.toByteArray());
            bloco(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void bloco(ByteArrayOutputStream out, String tipo, byte[] dados) throws IOException {
        out.write(ByteBuffer.allocate(4).putInt(dados.length).array());
        byte[] t = tipo.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(dados);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(dados);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
