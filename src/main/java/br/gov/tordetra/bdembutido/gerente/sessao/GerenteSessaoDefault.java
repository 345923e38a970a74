/*
 * Keeps one session per thread, keyed by the current thread's id in a concurrent map. getSessao
 * returns that thread's session, or obtains a new one from the component factory and stores it.
 * encerrarSessao closes the session and removes it, so the thread's next getSessao gets a fresh
 * instance.
 */
package br.gov.tordetra.bdembutido.gerente.sessao;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.bdembutido.ioc.fabrica.FabricaObjetosComponente;

import com.google.inject.Inject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GerenteSessaoDefault implements IGerenteSessao {
	private Map<Long, ISessao> mapIdThreadSessao = new ConcurrentHashMap<Long, ISessao>();
	private FabricaObjetosComponente fabricaObjetosComponente;
	
	@Inject
    public GerenteSessaoDefault(FabricaObjetosComponente fabricaObjetosComponente) {
	    this.fabricaObjetosComponente = fabricaObjetosComponente;
	}

	
	@Override
	public void encerrarSessao() throws ExcecaoBanco {
		// This goes through getSessao, so a thread that has no session first gets one created and
		// then closed.
		getSessao().encerrarSessao();
		mapIdThreadSessao.remove(getIdThread());
	}

	private Long getIdThread() {
		return Thread.currentThread().getId();
	}

	@Override
    public ISessao getSessao() {
	    Long idThread = getIdThread();
	    ISessao sessao = mapIdThreadSessao.get(idThread);
	    if (sessao == null) {
	        sessao = criarSessao(idThread);
	    }
	    return sessao;
    }
	
	private ISessao criarSessao(Long idThread) {
		ISessao sessao = fabricaObjetosComponente.getInstancia(ISessao.class);
	    this.mapIdThreadSessao.put(idThread, sessao);
	    return sessao;
    }
	
}
