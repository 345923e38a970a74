/*
 * Substituto (stubs/) da biblioteca comum do fabricante, br.gov.tordetra.comum, que nenhum
 * repositório serve: escrito a partir dos chamadores do bdembutido, só com os membros que eles usam.
 */
package br.gov.tordetra.comum.ioc.fabricaobjetos;

import br.gov.tordetra.comum.ioc.fabricaobjetos.configuracao.ConfiguracaoFabricaObjetos;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Singleton;
import com.google.inject.binder.ScopedBindingBuilder;
import com.google.inject.name.Names;
import com.google.inject.util.Providers;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * Cria fábricas de objetos sobre um injetor do Guice montado a partir da configuração.
 */
public final class FachadaServicoFabricaObjetos {

    private FachadaServicoFabricaObjetos() {
    }

    public static IFabricaObjetos getFabricaObjetos(ConfiguracaoFabricaObjetos configuracao) {
        return new FabricaObjetosGuice(configuracao);
    }

    private static class FabricaObjetosGuice implements IFabricaObjetos {

        private final ConfiguracaoFabricaObjetos configuracao;
        private final Injector injetor;

        FabricaObjetosGuice(final ConfiguracaoFabricaObjetos configuracao) {
            this.configuracao = configuracao;
            this.injetor = Guice.createInjector(new AbstractModule() {
                @Override
                protected void configure() {
                    for (Map.Entry<Class, Object> mapeamento : configuracao.getImplementacoes().entrySet()) {
                        if (mapeamento.getValue() instanceof Class) {
                            ScopedBindingBuilder ligacao = bind(mapeamento.getKey()).to((Class) mapeamento.getValue());
                            if (configuracao.isInstanciaUnica(mapeamento.getKey())) {
                                ligacao.in(Singleton.class);
                            }
                        } else {
                            bind(mapeamento.getKey()).toInstance(mapeamento.getValue());
                        }
                    }
                    for (Map.Entry<String, Object> valor : configuracao.getValoresNomeados().entrySet()) {
                        bind(getChave(valor.getKey())).toProvider(Providers.of(valor.getValue()));
                    }
                }
            });
        }

        private Key getChave(String nome) {
            return Key.get(configuracao.getTipoNomeado(nome), Names.named(nome));
        }

        @Override
        public Object getInstancia(Class classe) {
            return injetor.getInstance(classe);
        }

        @Override
        public Object getInstancia(String nome) {
            return injetor.getInstance(getChave(nome));
        }

        @Override
        public Object getInstancia(Class classe, Object... parametros) {
            for (Constructor construtor : classe.getConstructors()) {
                if (aceita(construtor.getParameterTypes(), parametros)) {
                    return construir(construtor, parametros);
                }
            }
            throw new IllegalArgumentException("Nenhum construtor de " + classe.getName() + " aceita os parâmetros dados.");
        }

        @Override
        public Object getInstancia(Class classe, Class[] classesParametrosConstrutor, Object... parametros) {
            try {
                return construir(classe.getConstructor(classesParametrosConstrutor), parametros);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(e);
            }
        }

        private static boolean aceita(Class[] tipos, Object[] parametros) {
            if (tipos.length != parametros.length) {
                return false;
            }
            for (int i = 0; i < tipos.length; i++) {
                if (parametros[i] != null && !tipos[i].isInstance(parametros[i])) {
                    return false;
                }
            }
            return true;
        }

        private Object construir(Constructor construtor, Object[] parametros) {
            try {
                Object objeto = construtor.newInstance(parametros);
                injetor.injectMembers(objeto);
                return objeto;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Erro ao criar " + construtor.getDeclaringClass().getName(), e);
            }
        }
    }
}
